// Stand-in for co.mobiwise.materialintro.shape.Focus (MaterialIntroView library, not served here):
// how much of the target the highlight circle covers.
package co.mobiwise.materialintro.shape;

public enum Focus {
    ALL, MINIMUM, NORMAL
}

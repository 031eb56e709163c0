// Stand-in for co.mobiwise.materialintro.shape.FocusGravity (MaterialIntroView library, not served here):
// where on the target the highlight circle is centred.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    LEFT, CENTER, RIGHT
}

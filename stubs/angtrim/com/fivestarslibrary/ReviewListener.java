// Stand-in for angtrim.com.fivestarslibrary.ReviewListener (FiveStarsDialog library, not served here):
// hears ratings above the dialog's upper bound.
package angtrim.com.fivestarslibrary;

public interface ReviewListener {

    void onReview(int stars);
}

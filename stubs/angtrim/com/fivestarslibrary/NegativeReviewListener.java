// Stand-in for angtrim.com.fivestarslibrary.NegativeReviewListener (FiveStarsDialog library, not served here):
// hears ratings at or below the dialog's upper bound.
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {

    void onNegativeReview(int stars);
}

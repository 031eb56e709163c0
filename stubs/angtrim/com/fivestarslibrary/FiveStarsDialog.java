// Stand-in for angtrim.com.fivestarslibrary.FiveStarsDialog (FiveStarsDialog library, not served here).
// An android.app.AlertDialog with the title, the rate text and a 5-star RatingBar (built in code).
// On OK, a rating at or below the upper bound goes to the NegativeReviewListener, a higher one to the
// ReviewListener. showAfter(n) counts calls in SharedPreferences and shows the dialog once the count
// reaches n. Unless force mode is on, the dialog also has "Not now" and can be cancelled.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class FiveStarsDialog {

    private static final String PREFERENCES_NAME = "five_stars_dialog";
    private static final String KEY_NUM_OF_ACCESS = "numOfAccess";

    private final Context context;
    /**
     * supportEmail is kept but never read in this stub; in the library, a low rating with no
     * NegativeReviewListener opens an email to this address instead.
     */
    private final String supportEmail;
    private String title;
    private String rateText;
    private boolean forceMode;
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
        return this;
    }

    public void showAfter(int numberOfAccess) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int numOfAccess = preferences.getInt(KEY_NUM_OF_ACCESS, 0) + 1;
        preferences.edit().putInt(KEY_NUM_OF_ACCESS, numOfAccess).apply();
        if (numOfAccess >= numberOfAccess) {
            show();
        }
    }

    private void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);

        TextView rateTextView = new TextView(context);
        rateTextView.setText(rateText);
        layout.addView(rateTextView);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setCancelable(!forceMode)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int stars = (int) ratingBar.getRating();
                        if (stars <= upperBound) {
                            if (negativeReviewListener != null) {
                                negativeReviewListener.onNegativeReview(stars);
                            }
                        } else if (reviewListener != null) {
                            reviewListener.onReview(stars);
                        }
                    }
                });
        if (!forceMode) {
            builder.setNegativeButton("Not now", null);
        }
        builder.show();
    }
}

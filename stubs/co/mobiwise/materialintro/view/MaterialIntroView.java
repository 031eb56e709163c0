// Stand-in for co.mobiwise.materialintro.view.MaterialIntroView (MaterialIntroView library, not served here).
// A dimmed overlay over the activity window with a clear circle on the target view and the info
// text; built in code. Builder.show() adds it after the delay, unless its usage id was already shown
// (remembered in SharedPreferences once the overlay is dismissed). Tapping the overlay removes it and,
// with performClick(true), clicks the target.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroView extends FrameLayout {

    private static final String PREFERENCES_NAME = "material_intro_preferences";

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final TextView infoView;
    private View targetView;
    private Focus focusType = Focus.ALL;
    private FocusGravity focusGravity = FocusGravity.CENTER;
    private boolean dotViewEnabled = true;
    private boolean fadeAnimationEnabled;
    private boolean performClick;
    private int delayMillis;
    private String usageId;
    private float circleX;
    private float circleY;
    private float circleRadius;

    public MaterialIntroView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        maskPaint.setColor(0xB0000000);
        dotPaint.setColor(Color.WHITE);
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoView.setGravity(Gravity.CENTER);
        int padding = dp(24);
        infoView.setPadding(padding, padding, padding, padding);
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void show(final Activity activity) {
        if (usageId != null && preferences(activity).getBoolean(usageId, false)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                placeFocus(decor);
                decor.addView(MaterialIntroView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (fadeAnimationEnabled) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(700);
                }
            }
        }, delayMillis);
    }

    private void placeFocus(ViewGroup decor) {
        int[] decorLocation = new int[2];
        int[] targetLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        targetView.getLocationInWindow(targetLocation);
        float left = targetLocation[0] - decorLocation[0];
        float top = targetLocation[1] - decorLocation[1];
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        if (focusGravity == FocusGravity.LEFT) {
            circleX = left + width / 4f;
        } else if (focusGravity == FocusGravity.RIGHT) {
            circleX = left + width * 3f / 4f;
        } else {
            circleX = left + width / 2f;
        }
        circleY = top + height / 2f;
        if (focusType == Focus.MINIMUM) {
            circleRadius = Math.min(width, height) / 2f;
        } else if (focusType == Focus.NORMAL) {
            circleRadius = (width + height) / 4f;
        } else {
            circleRadius = Math.max(width, height) / 2f;
        }
        circleRadius += dp(10);

        LayoutParams params = (LayoutParams) infoView.getLayoutParams();
        if (circleY < decor.getHeight() / 2f) {
            params.gravity = Gravity.TOP;
            params.topMargin = Math.round(circleY + circleRadius);
            params.bottomMargin = 0;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.topMargin = 0;
            params.bottomMargin = Math.round(decor.getHeight() - circleY + circleRadius);
        }
        infoView.setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(circleX, circleY, circleRadius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        if (dotViewEnabled) {
            // The dot is drawn still, never animated, and enableDotAnimation only decides whether
            // it is drawn at all; the library's dot pulses.
            canvas.drawCircle(circleX, circleY, dp(6), dotPaint);
        }
        super.dispatchDraw(canvas);
    }

    private void dismiss() {
        if (usageId != null) {
            preferences(getContext()).edit().putBoolean(usageId, true).apply();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (performClick) {
            targetView.performClick();
        }
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialIntroView materialIntroView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.materialIntroView = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean isDotAnimationEnabled) {
            materialIntroView.dotViewEnabled = isDotAnimationEnabled;
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            materialIntroView.focusGravity = focusGravity;
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            materialIntroView.focusType = focusType;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            materialIntroView.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean isFadeAnimationEnabled) {
            materialIntroView.fadeAnimationEnabled = isFadeAnimationEnabled;
            return this;
        }

        public Builder performClick(boolean isPerformClick) {
            materialIntroView.performClick = isPerformClick;
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            materialIntroView.infoView.setText(infoText);
            return this;
        }

        public Builder setTarget(View view) {
            materialIntroView.targetView = view;
            return this;
        }

        public Builder setUsageId(String usageId) {
            materialIntroView.usageId = usageId;
            return this;
        }

        public MaterialIntroView show() {
            materialIntroView.show(activity);
            return materialIntroView;
        }
    }
}

// Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar (not served here).
// A horizontal rainbow bar (black to white through the hues); a touch (down or move) picks the colour
// under x, moves the thumb there and calls the listener with the position (0..100), alpha bar
// position 0 (this bar has no alpha bar) and the opaque colour. An OnTouchListener that returns
// false still lets the bar handle the touch (onTouchEvent runs as for any View).
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    private static final int MAX_POSITION = 100;
    /**
     * These eight stops are fixed, whereas the library lets callers replace them with
     * setColorSeeds.
     */
    private static final int[] COLORS = {
            0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF
    };

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private int colorBarPosition;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(dp(2));
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) dp(32), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = dp(8);
        float barHeight = Math.min(dp(8), h / 2f);
        barRect.set(getPaddingLeft() + inset, (h - barHeight) / 2f,
                w - getPaddingRight() - inset, (h + barHeight) / 2f);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0,
                COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = barRect.height() / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        float x = barRect.left + barRect.width() * colorBarPosition / MAX_POSITION;
        canvas.drawCircle(x, barRect.centerY(), Math.min(dp(10), getHeight() / 2f - dp(1)), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            pick(event.getX());
        }
        return true;
    }

    private void pick(float x) {
        float fraction = barRect.width() > 0 ? (x - barRect.left) / barRect.width() : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        colorBarPosition = Math.round(fraction * MAX_POSITION);
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(colorBarPosition, 0, colorAt(fraction));
        }
    }

    private static int colorAt(float fraction) {
        float scaled = fraction * (COLORS.length - 1);
        int index = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}

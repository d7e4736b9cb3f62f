/*
 * Draws five bottom-aligned bars of equal width with equal gaps between them. While animating,
 * each draw picks new random heights and schedules the next draw 100 ms later, so animateBars()
 * starts a redraw loop that keeps itself going. stopBars() ends that loop by clearing the flag
 * that onDraw checks before it reschedules.
 */
package com.cydavia.kpopcam.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Level bars: after animateBars() they move while the view is drawn, after stopBars() they stand
 * still at a low level.
 */
public class EqualizerView extends View {
    private static final int BAR_COUNT = 5;
    private final Paint mPaint = new Paint();
    private final Random mRandom = new Random();
    private boolean isAnimating = false;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(76, 175, 80));
    }

    public void animateBars() {
        isAnimating = true;
        invalidate();
    }

    public void stopBars() {
        isAnimating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Five bars and four gaps make nine equal slots: a 900 px wide view gives 100 px bars with
        // left edges at 0, 200, 400, 600 and 800.
        float barWidth = getWidth() / (BAR_COUNT * 2f - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            // While animating, levels fall anywhere from 0.2 to 1.0 of the height; stopped bars
            // all sit at 0.2.
            float level = isAnimating ? 0.2f + 0.8f * mRandom.nextFloat() : 0.2f;
            float left = i * barWidth * 2;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), mPaint);
        }
        if (isAnimating) {
            postInvalidateDelayed(100);
        }
    }
}

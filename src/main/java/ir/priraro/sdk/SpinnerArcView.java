/*
 * Indeterminate spinner view that draws two arcs 180 degrees apart, each with a shadow copy offset
 * down and to the right. The arcs rotate together and alternately grow and shrink. onSizeChanged
 * fixes the arc bounds, and onDraw draws nothing unless running is true. Each running draw
 * advances the angles and calls invalidate, so the animation is driven purely by redraw requests.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

final class SpinnerArcView extends View {

    private int startAngle = 10;
    private int oppositeAngle = 190;
    private float sweepAngle;
    private int strokeWidth;
    private RectF arcBounds;
    private RectF shadowBounds;
    private Paint paint;
    private boolean expanding = true;
    private int shadowOffset;
    boolean running = false;
    private int color = Color.WHITE, speed;
    private float sweepStep;

    SpinnerArcView(Context context) {
        super(context);

        // line properties
        color = Color.WHITE;
        strokeWidth = dpToPx(context, 5);
        shadowOffset = dpToPx(getContext(), 2);

        color = Color.WHITE;
        strokeWidth = dpToPx(context, 5);
        // shadowOffset ends up as 2 raw pixels, replacing the dip-converted value set above.
        shadowOffset = 2;

        // line speed
        speed = 10;
        // speed / 4 is integer division, so sweepStep is 2, not 2.5.
        sweepStep = speed / 4;
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change restarts the sweep at 10 degrees.
        sweepAngle = 10;
        // Arcs are inset by two stroke widths from every edge of the view; the shadow oval is the
        // same box shifted by shadowOffset.
        arcBounds = new RectF(2 * strokeWidth, 2 * strokeWidth, w - 2 * strokeWidth, h - 2 * strokeWidth);
        shadowBounds = new RectF(2 * strokeWidth + this.shadowOffset, 2 * strokeWidth + this.shadowOffset, w - 2 * strokeWidth + this.shadowOffset, h - 2 * strokeWidth + this.shadowOffset);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;

        // The shadow pass draws in the shadow colour, then the main colour is restored for the
        // real arcs.
        paint.setColor(Color.parseColor("#1a000000"));
        canvas.drawArc(shadowBounds, startAngle, sweepAngle, false, paint);
        canvas.drawArc(shadowBounds, oppositeAngle, sweepAngle, false, paint);
        paint.setColor(color);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        canvas.drawArc(arcBounds, oppositeAngle, sweepAngle, false, paint);
        // Both arcs turn by speed (10) degrees per frame and wrap after passing 360, so 355
        // becomes 365 and then 5.
        startAngle += speed;
        oppositeAngle += speed;

        if (startAngle > 360) {
            startAngle -= 360;
        }
        if (oppositeAngle > 360) {
            oppositeAngle -= 360;
        }

        // Growing adds sweepStep (2) per frame below 160; shrinking removes twice that (4) while
        // the sweep is above speed.
        if (expanding) {
            if (sweepAngle < 160) {
                sweepAngle += sweepStep;
                invalidate();
            }
        } else {
            if (sweepAngle > speed) {
                sweepAngle -= sweepStep * 2;
                invalidate();
            }
        }

        // Reaching either bound flips direction. Growing from 10 by 2 hits 160 and starts
        // shrinking; shrinking by 4 from 160 reaches 8, which flips back to growing.
        if (sweepAngle >= 160 || sweepAngle <= 10) {
            expanding = !expanding;
            invalidate();
        }
    }

    /**
     * Converts using the context's display metrics and truncates to int, so 5 dip at density 1.5
     * gives 7 px.
     */
    private static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}

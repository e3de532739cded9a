/*
 * Custom view that draws a circular progress ring with centred, possibly multi-line text. It
 * measures itself square, and onSizeChanged centres that square by folding the leftover space into
 * its own padding fields. onSizeChanged then computes the ring's bounding ovals and configures the
 * paints that onDraw uses. A Handler drives redraws: setProgress clears the animating flag, stores
 * an angle and triggers one redraw, while in animating mode each message advances progressAngle
 * and schedules the next message. onDraw shows either a determinate arc from the top or a short
 * rotating segment, depending on animating.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

final class LoadingRingView extends View {

    private int height, width;
    private int radius;
    private int innerRadius;
    /**
     * Length in degrees of the moving segment while animating. It is converted from 5 dip, so it
     * grows with screen density: at density 2.0 it is 10 degrees.
     */
    private int sweepAngle;
    private int strokeWidth;
    private int outlineWidth;
    private int textSize;
    /**
     * Start at 5 px. onSizeChanged replaces these with the real padding plus half the non-square
     * slack, and the getPadding overrides below return them.
     */
    private int topPadding = 5;
    private int bottomPadding = 5;
    private int leftPadding = 5;
    private int rightPadding = 5;
    private int progressColor = Color.WHITE;
    private int borderColor = 0xAA000000;
    private int fillColor = Color.TRANSPARENT;
    private int outlineColor = 0xAADDDDDD;
    private float borderWidth;

    private Paint progressPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint borderPaint = new Paint();

    private RectF contentBounds = new RectF();
    private RectF progressBounds = new RectF();
    private RectF borderBounds = new RectF();
    private RectF innerBounds = new RectF();

    /**
     * Degrees added to progressAngle per handler message, and the delay in ms between messages. A
     * zero delay queues the next step at once.
     */
    private int animationStep = 2;
    private int animationDelay = 0;

    /**
     * Package-visible, but it reaches textPaint only in onSizeChanged, so a later change shows
     * only after the next size change.
     */
    int textColor = Color.BLACK;
    private Handler animationHandler;
    /**
     * Keep in mind that this handler doesn't use the android.os.Messages but simply increases
     * progress position by amount of given value (attribute: animationStep) until it reaches 100% (360).
     * After reaching max, progress position resets to zero and continue on an endless loop.
     */

    private String text = "";
    /**
     * Filled by setText. While this is empty, onDraw draws no text.
     */
    private String[] lines = new String[] {};
    /**
     * Starts idle at angle 0 and converts the fixed dip and sp sizes to pixels using the system
     * display metrics rather than the context's.
     */
    LoadingRingView(Context context) {
        super(context);
        progressAngle = 0;
        animating = false;
        // Each message causes a redraw. While animating, the handler also advances the angle and
        // posts itself again, so the loop runs until animating is cleared. The angle wraps only
        // once it passes 360: with step 2, 358 becomes 360, then 362, which resets to 0.
        animationHandler = new Handler() {
            public void handleMessage(Message msg) {
                invalidate();
                if (animating) {
                    progressAngle += animationStep;
                    if (progressAngle > 360) {
                        progressAngle = 0;
                    }
                    animationHandler.sendEmptyMessageDelayed(0, animationDelay);
                }
            }
        };

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Height and width start at 0 px and are overwritten in onSizeChanged.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm);
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm);
        innerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        sweepAngle = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        outlineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm);
        // borderWidth is 0, so borderPaint draws hairline strokes, and the border ovals sit only
        // half an outline width off progressBounds.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm);
    }

    /**
     * Shrinks the measured size to a square whose side is the smaller dimension after padding,
     * then adds the padding back. The padding getters here return this class's own fields, which
     * are 5 px before the first size change. So 300x200 gives 290 and 190, a side of 190, and a
     * result of 200x200.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
        int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();

        int size = 0;

        if (widthWithoutPadding > heightWithoutPadding) {
            size = heightWithoutPadding;
        } else {
            size = widthWithoutPadding;
        }

        setMeasuredDimension(
                size + getPaddingLeft() + getPaddingRight(),
                size + getPaddingTop() + getPaddingBottom()
        );
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;

        // Centres the square in a non-square view. For 200x120, squareSize is 120 and xTrans is 80,
        // so 40 px goes to each of the left and right paddings.
        int squareSize = Math.min(this.width, this.height);
        int xTrans = this.width - squareSize;
        int yTrans = this.height - squareSize;

        // super.getPadding* is used so the view's real padding is added, not the centred values
        // this method computed last time.
        topPadding = (yTrans / 2) + super.getPaddingTop();
        bottomPadding = (yTrans / 2) + super.getPaddingBottom();
        leftPadding = (xTrans / 2) + super.getPaddingLeft();
        rightPadding = (xTrans / 2) + super.getPaddingRight();

        int width = getWidth();
        int height = getHeight();

        // The centred square that lies inside the padding.
        contentBounds = new RectF(leftPadding, topPadding, width - rightPadding, height - bottomPadding);

        // Inset by a full stroke width on each side so the stroked arc, centred on this oval,
        // stays within contentBounds.
        progressBounds = new RectF(
                leftPadding + strokeWidth,
                topPadding + strokeWidth,
                width - rightPadding - strokeWidth,
                height - bottomPadding - strokeWidth
        );

        // inner oval
        innerBounds = new RectF(
                progressBounds.left + (outlineWidth /2f) + (borderWidth /2f),
                progressBounds.top + (outlineWidth / 2f) + (borderWidth / 2f),
                progressBounds.right - (outlineWidth / 2f) - (borderWidth /2f) ,
                progressBounds.bottom - (outlineWidth / 2f) -( borderWidth / 2f)
        );

        // outer oval
        borderBounds = new RectF(
                progressBounds.left - (outlineWidth / 2f)  - (borderWidth / 2f),
                progressBounds.top -(outlineWidth / 2f) - (borderWidth /2f),
                progressBounds.right +(outlineWidth / 2f) + (borderWidth / 2f),
                progressBounds.bottom + (outlineWidth / 2f) + (borderWidth/ 2f)
        );

        radius = (width - rightPadding - strokeWidth) / 2;
        innerRadius = radius - strokeWidth + 1;
        // Paints are set up here rather than in the constructor, so changes to the colour fields
        // take effect only on the next size change.
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        outlinePaint.setColor(outlineColor);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(outlineWidth);

        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // Redraws with the new bounds and paints.
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A 360-degree sweep draws the whole oval. Fill, outline and the two borders form the
        // static ring beneath the progress arc.
        canvas.drawArc(progressBounds, 360, 360, false, fillPaint); // fill
        canvas.drawArc(progressBounds, 360, 360, false, outlinePaint); // outline
        canvas.drawArc(borderBounds, 360, 360, false, borderPaint); // outer border
        canvas.drawArc(innerBounds, 360, 360, false, borderPaint); // inner border

        // Determinate mode sweeps progressAngle degrees clockwise from the top, which is -90 in
        // Canvas angles. For example, 90 draws a quarter ring from 12 to 3 o'clock.
        if (!animating) {
            float angle = -90;
            canvas.drawArc(progressBounds, angle, progressAngle, false, progressPaint);
        } else {
            // Animating mode draws a fixed sweepAngle segment whose start rotates with
            // progressAngle.
            canvas.drawArc(progressBounds, progressAngle - 90, sweepAngle, false, progressPaint);
        }

        float lineHeight = textPaint.descent() - textPaint.ascent();
        // Distance from a line's vertical centre to its baseline, so each line is centred on y
        // instead of sitting on it.
        float yOffset = lineHeight / 2 - textPaint.descent();

        // Lines are stacked one text height apart, centred as a block around the view's middle.
        float y = (getHeight() / 2) + yOffset - (lines.length - 1) * lineHeight / 2;
        // With three lines, the first baseline sits one line height above the centred position,
        // and each later line moves down by lineHeight.
        for (String line: lines) {
            // Half of the measured width, so each line is centred horizontally on its own.
            float xOffset = textPaint.measureText(line) / 2;
            canvas.drawText(line, (getWidth() / 2) - xOffset, y, textPaint);
            y += lineHeight;
        }
    }

    /**
     * Package-visible state shared with the handler: the current arc angle in degrees, and whether
     * the rotating mode is on.
     */
    int progressAngle;
    boolean animating;

    /**
     * Switches to determinate mode and sends one message. Because animating is now false, the
     * handler redraws once and does not post again.
     */
    final void setProgress(int progress) {
        this.animating = false;
        this.progressAngle = progress;
        animationHandler.sendEmptyMessage(0);
    }

    /**
     * Splits on newline, and a null text throws here. No invalidate is called, so the new text
     * appears only on the next redraw.
     */
    final void setText(final String text) {
        this.text = text;
        this.lines = this.text.split("\n");
    }

    /**
     * The padding getters return the centred insets computed in onSizeChanged instead of the
     * view's set padding; onMeasure and any other caller see these values.
     */
    @Override
    public final int getPaddingTop() {
        return topPadding;
    }

    @Override
    public final int getPaddingBottom() {
        return bottomPadding;
    }

    @Override
    public final int getPaddingLeft() {
        return leftPadding;
    }

    @Override
    public final int getPaddingRight() {
        return rightPadding;
    }
}

/*
 * Draws a square temperature dial whose upper half is a 180° scale running from 9 o'clock over the
 * top to 3 o'clock, with index 0 at the left end and rangeCnt at the right. Touches go from
 * onTouchEvent to setThumb, which hit-tests the touch, turns it into an angle and snaps it to the
 * nearest index. setIndex sets the index from code. Both paths ask the base class callback before
 * changing mIndex. onDraw turns mIndex, or the raw touchAngle while touchMove is set, into a
 * gradient arc, a thumb and an animated fire fill whose white veil thins as the index rises.
 */
package com.pelralia.rinnai.v2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Xfermode;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.pelralia.rinnai.furnace.R;

public class TemperatureSeekBarV3 extends TemperatureSeekBase {
    /**
     * Current scale position, from 0 to rangeCnt; while it is negative, onDraw skips all its own
     * drawing and setThumb rejects every touch.
     */
    private int mIndex = 0;

    /**
     * Half of the dp_23 dimension in pixels; the track, tick and hit-test radii in setThumb and
     * onDraw are all derived from it.
     */
    public float thumbRadius;
    public int rangeMin = 35;
    /**
     * Number of steps across the half circle; each step spans PI / rangeCnt radians, so the
     * default 25 gives 7.2 degrees per step.
     */
    public int rangeCnt = 25;
    public int rangeStride = 1;

    /**
     * True while a drag is in progress; onDraw then places the thumb at the unsnapped touchAngle
     * instead of at mIndex.
     */
    public volatile boolean touchMove = false;
    /**
     * Last accepted touch angle in radians: -PI/2 at the left end, 0 at the top, PI/2 at the
     * right.
     */
    private double touchAngle = 0;

    /**
     * CLEAR mode, used in onDraw to erase everything in the offscreen layer outside the inner
     * disk.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Paint mMainPaint;
    private Shader mShader;

    private AnimatedImageDrawable fireDrawable;
    private Paint textPaint;
    private int textHeight;
    private int textWidth;

    public TemperatureSeekBarV3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the TemperatureSeekBase constructor, before this class's field initializers run,
     * so the fields assigned here must keep having no initializer or they would be overwritten
     * once super returns.
     */
    @Override
    void initPaint(Context context) {
        super.initPaint(context);

        thumbRadius = context.getResources().getDimension(R.dimen.dp_23) / 2.0f;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_temperature_fire);
        // fireDrawable stays null unless the resource inflates as an AnimatedImageDrawable, and
        // onDraw then skips it; the bounds sit at the origin so onDraw's scale stretches it from
        // the top-left corner.
        if (drawable instanceof AnimatedImageDrawable) {
            fireDrawable = (AnimatedImageDrawable) drawable;
            fireDrawable.setBounds(0, 0, fireDrawable.getIntrinsicWidth(), fireDrawable.getIntrinsicHeight());
        }
        mMainPaint = new Paint();
        Rect r = new Rect();

        textPaint = new Paint();
        textPaint.setTextSize(density * 12);
        textPaint.setColor(0x33333334);
        // Four digits of sample text set the label metrics: textHeight centres the labels on the
        // tick ends, and textWidth, half the sample's width, shifts the right-hand label left.
        textPaint.getTextBounds("3560", 0, 4, r);
        textHeight = r.height();
        textWidth = r.width() / 2;
    }

    /**
     * An UNSPECIFIED side becomes the default size exactly, then both sides are cut to the smaller
     * one while keeping each mode (400 x 300 becomes 300 x 300), because onDraw uses width / 2 as
     * the centre on both axes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpecW = MeasureSpec.getMode(widthMeasureSpec);
        int measureSpecH = MeasureSpec.getMode(heightMeasureSpec);

        int defHeight = getResources().getDimensionPixelSize(R.dimen.tbar_3_default_size);
        if (measureSpecW == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(defHeight, MeasureSpec.EXACTLY);
            measureSpecW = MeasureSpec.EXACTLY;
        }

        if (measureSpecH == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defHeight, MeasureSpec.EXACTLY);
            measureSpecH = MeasureSpec.EXACTLY;
        }

        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);

        if (sizeW != sizeH) {
            int square = Math.min(sizeW, sizeH);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(square, measureSpecW);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(square, measureSpecH);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Steps are counted as (max - min) * stride, so min 35, max 60, stride 1 gives the default 25,
     * while stride 2 would give 50; onDraw divides by rangeStride to label the right end with max.
     */
    public synchronized void setRange(int min, int max, int stride) {
        this.rangeMin = min;
        this.rangeStride = stride;
        this.rangeCnt = (max - min) * stride;
        postInvalidate();
    }

    /**
     * While the view is disabled, every event is consumed with no effect. Returning false on
     * ACTION_DOWN, when the touch misses the thumb, stops the framework from delivering the rest
     * of that gesture, so a drag must start on the thumb.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return true;
        }
        boolean processed = touchMove;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMove = true;
                processed = setThumb(event);
                touchMove = processed;
                break;

            case MotionEvent.ACTION_MOVE:
                touchMove = setThumb(event);
                // afterChanged fires on every accepted move, even when the snapped index stayed
                // the same or beforeChanged vetoed it, because setThumb still returns true in
                // those cases.
                if (callback != null && touchMove) {
                    callback.afterChanged(mIndex);
                }
                postInvalidate();
                processed = touchMove;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMove = false;
                // The release point can still move the thumb; with touchMove already false, onDraw
                // snaps the thumb to mIndex, and afterChanged is reported even if the release was
                // rejected.
                setThumb(event);
                if (callback != null) {
                    callback.afterChanged(mIndex);
                }
                postInvalidate();
                processed = touchMove;
                break;

        }
        return processed;
    }

    private boolean setThumb(MotionEvent event) {
        float r = getWidth() / 2.0f;
        if (event.getY() > r) { //不需要处理下部事件
            return false;
        }
        if (mIndex < 0) {
            return false;
        }
        double dist = Math.pow(Math.pow(r - event.getX(), 2) + Math.pow(r - event.getY(), 2), 0.5);
        boolean ok;
        // A new gesture must land within 1.2 thumb radii of the thumb's centre, computed with the
        // same radius onDraw uses; later moves only need to stay within two thumb radii of the
        // circle of radius r.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float centerRadius = getWidth() / 2.0f;
            float strokeMargin = thumbRadius / 8.0f;
            float strokeRadius = centerRadius - thumbRadius - strokeMargin;
            float thumbStrokeRadius = thumbRadius / 4.0f;
            double angle = Math.PI * mIndex / rangeCnt - Math.PI / 2.0f;


            double thumbX = Math.sin(angle) * (strokeRadius + thumbStrokeRadius / 2f) + centerRadius;
            double thumbY = centerRadius - (Math.cos(angle) * (strokeRadius + thumbStrokeRadius / 2f));

            ok = Math.pow(Math.pow(thumbX - event.getX(), 2) + Math.pow(thumbY - event.getY(), 2), 0.5) < thumbRadius * 1.2f;
        } else {
            ok = dist <= r + thumbRadius * 2f && dist >= r - thumbRadius * 2f; //扩大响应区域
        }
        if (!ok) {
            return false;
        }
        // Touches below the centre were rejected earlier, so asin of (r - x) / dist gives the
        // signed angle from vertical: a touch at the left edge on the centre line gives dist = r
        // and -asin(1) = -PI/2, and a touch straight above the centre gives 0.
        double thumbAngle = -Math.asin((r - event.getX()) / dist); //[-PI/2, PI/2]
        double step = Math.PI / rangeCnt;
        // Picks the first index whose upper half-step boundary, -PI/2 + (index + 0.5) * step,
        // reaches the touch angle, which is the nearest index. With 25 steps, a touch at -80
        // degrees fails index 0 (boundary -86.4) and gets index 1 (boundary -79.2). Index
        // rangeCnt's boundary lies above PI/2, so the loop always stops at some index.
        for (int index = 0; index <= rangeCnt; ++index) {
            double angle = -Math.PI / 2 + index * step;
            angle += step / 2.0;
            if (angle >= thumbAngle) {
                if (callback != null) {
                    // A veto leaves mIndex and touchAngle unchanged but still reports the touch as
                    // handled, so the drag goes on.
                    if (!callback.beforeChanged(index)) {
                        return true;
                    }
                }
                mIndex = index;
                touchAngle = thumbAngle;
                postInvalidate();
                break;
            }
        }
        return true;
    }

    /**
     * Clears touchMove so onDraw shows the snapped index. When rangeMin is 32, indices 0-2 become
     * 0 and 3-5 become 6, and a request for 0 skips the equality and range check, so the callbacks
     * fire even if mIndex is already 0.
     */
    @Override
    public void setIndex(int index) {
        touchMove = false;//外部强制设定时，禁用touchMove机制

        Log.i("setIndex: ", index + "刻度");
        if (rangeMin == 32) {
            if (index < 3) {
                index = 0;
            } else if (index < 6) {
                index = 6;
            }
        }
        if ((mIndex == index || index < 0 || index > rangeCnt) && !(index == 0 && rangeMin == 32)) {
            return;
        }
        if (callback != null) {
            if (!callback.beforeChanged(index)) {
                return;
            }
        }
        mIndex = index;
        if (callback != null) {
            callback.afterChanged(mIndex);
        }
        postInvalidate();
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * Draws from bottom to top: the shadowed white disk, the fire-and-veil layer cut to that disk,
     * the ticks with end labels, the gradient arc, the thumb, and finally the large centre disk.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndex < 0) {
            return;
        }
        mMainPaint.reset();
        mMainPaint.setAntiAlias(true);
        float width = getWidth();
        float height = getHeight();
        float centerRadius = width / 2.0f;
        float strokeRadius = centerRadius - thumbRadius;
        float thumbStrokeRadius = thumbRadius / 4.0f;
        float strokeMargin = thumbRadius / 8.0f;
        // innerRadius is the radius of the white disk and of the fire area; the track and the
        // thumb centre lie half a stroke width outside it.
        float innerRadius = strokeRadius - strokeMargin;

        //1. stroke
        mMainPaint.setColor(0xFFFFFFFF);
        mMainPaint.setShadowLayer(thumbRadius, 0, 0, 0x2618B5A6);
        canvas.drawCircle(centerRadius, centerRadius, innerRadius, mMainPaint);

        //2.根据刻度绘制背景色渐变
        canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        if (fireDrawable != null && !fireDrawable.isRunning()) {
            fireDrawable.start();
        }
        if (fireDrawable != null) {
            canvas.save();
            // The image is only ever scaled up from the top-left corner, never down, so it covers
            // the view when its intrinsic size is smaller.
            float sx = Math.max(1f, width / fireDrawable.getIntrinsicWidth());
            float sy = Math.max(1f, height / fireDrawable.getIntrinsicHeight());
            canvas.scale(sx, sy, 0, 0);
            fireDrawable.draw(canvas);
            canvas.restore();
        }
        // The veil's alpha is 204 - mIndex * (5 / rangeStride), using integer division. With
        // stride 1, index 0 gives 204 and index 25 gives 79, so more fire shows through at higher
        // indices.
        canvas.drawColor((204 - mIndex * (5 / rangeStride)) << 24 | 0xffffff);

        // 0.707107 * height is half the diagonal of the square. The CLEAR stroke centred there has
        // its inner edge exactly at innerRadius and its outer edge past the corners, so it erases
        // the whole layer outside the disk before restore composites it.
        float outerRadius = 0.707107f * height;
        mMainPaint.setStyle(Paint.Style.STROKE);
        mMainPaint.setXfermode(xfermode);
        mMainPaint.setColor(0xFFFFFFFF);
        mMainPaint.setStrokeWidth((outerRadius - centerRadius + thumbRadius + strokeMargin) * 2);
        canvas.drawCircle(centerRadius, centerRadius, outerRadius, mMainPaint);
        canvas.restore();

        mMainPaint.reset();
        mMainPaint.setAntiAlias(true);

        mMainPaint.setColor(0x66878988);
        mMainPaint.setStyle(Paint.Style.STROKE);
        mMainPaint.setStrokeWidth(density);
        double stride = Math.PI / rangeCnt;

        float startRadius = centerRadius - thumbRadius - thumbStrokeRadius;
        startRadius = startRadius - density * 3;
        double stopRadius = startRadius - 4.5 * density;
        double startX = startRadius * Math.sin(-Math.PI / 2) + centerRadius;
        double startY = centerRadius - startRadius * Math.cos(-Math.PI / 2);
        double stopX = stopRadius * Math.sin(-Math.PI / 2) + centerRadius;
        double stopY = centerRadius - stopRadius * Math.cos(-Math.PI / 2);
        canvas.drawLine((float) startX, (float) startY, (float) stopX, (float) stopY, mMainPaint);

        // Any rangeMin below 35 is labelled 32℃, whatever its actual value.
        if (rangeMin < 35) {
            canvas.drawText("32℃", (float) (stopX + density * 5), (float) (stopY + (float) textHeight / 2f), textPaint);
        } else {
            canvas.drawText(rangeMin + "℃", (float) (stopX + density * 5), (float) (stopY + (float) textHeight / 2f), textPaint);
        }


        // Ticks go on every second index. The right label anchors on the last tick drawn: index
        // rangeCnt when rangeCnt is even, rangeCnt - 1 when it is odd, and the left tick when
        // rangeCnt is below 2.
        for (int index = 2; index <= rangeCnt; index += 2) {
            double angle = -Math.PI / 2 + index * stride;
            startX = startRadius * Math.sin(angle) + centerRadius;
            startY = centerRadius - startRadius * Math.cos(angle);
            stopX = stopRadius * Math.sin(angle) + centerRadius;
            stopY = centerRadius - stopRadius * Math.cos(angle);
            canvas.drawLine((float) startX, (float) startY, (float) stopX, (float) stopY, mMainPaint);
        }

        // Recovers the max given to setRange, e.g. 35 + 25 / 1 = 60.
        canvas.drawText(String.valueOf(rangeMin + rangeCnt / rangeStride), (float) (stopX - density * 5 - textWidth), (float) (stopY + (float) textHeight / 2f), textPaint);

        mMainPaint.setStyle(Paint.Style.STROKE);
        mMainPaint.setStrokeWidth(thumbStrokeRadius);
        mMainPaint.setStrokeCap(Paint.Cap.ROUND);
        mMainPaint.setColor(0xFFFFFFFF);
        // 颜色渲染
        if (mShader == null) {
            mShader = new SweepGradient(centerRadius,
                    centerRadius, new int[]{0xFFDDBE7C, 0xFFDDBE7C, 0xFFD8F59A, 0xFFFCE154, 0xFFFF8227, 0xFFED1B23}, null);

        }
        // The oval inset is thumbRadius + strokeMargin minus half the stroke width, which puts the
        // arc on the same radius as the thumb centre, so the thumb caps the arc's end.
        mMainPaint.setShader(mShader);
        double angle = Math.PI / rangeCnt;
        // Index 5 of 25 gives 5 * 7.2 - 90 = -54 degrees.
        double thumbAngle = (touchMove ? touchAngle : mIndex * angle - Math.PI / 2.0);
        // Sweep starts at 9 o'clock. thumbAngle = 0 gives 90°, reaching the top. This half of the dial
        // shows the gradient's second half.
        canvas.drawArc(0f + thumbRadius - thumbStrokeRadius / 2f + strokeMargin,
                0f + thumbRadius - thumbStrokeRadius / 2f + strokeMargin,
                width - thumbRadius + thumbStrokeRadius / 2f - strokeMargin,
                height - thumbRadius + thumbStrokeRadius / 2f - strokeMargin,
                180, 90f + (float) (thumbAngle / Math.PI * 180), false, mMainPaint);
        // Clearing the shader draws the thumb and centre disk in plain colours.
        mMainPaint.setShader(null);

        // draw thumb
        double thumbX = Math.sin(thumbAngle) * (centerRadius - thumbRadius - strokeMargin + thumbStrokeRadius / 2f) + centerRadius;
        double thumbY = centerRadius - Math.cos(thumbAngle) * (centerRadius - thumbRadius - strokeMargin + thumbStrokeRadius / 2f);
        mMainPaint.setColor(0xFFFF7C52);
        mMainPaint.setStyle(Paint.Style.FILL);
        mMainPaint.setShadowLayer(strokeMargin, 0f, 0, 0x4DFC5E1A);
        canvas.drawCircle((float) thumbX, (float) thumbY, thumbRadius, mMainPaint);

        mMainPaint.clearShadowLayer();
        mMainPaint.setColor(0xFFFFFFFF);
        mMainPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((float) thumbX, (float) thumbY, thumbRadius / 2.5f, mMainPaint);

        //中心大圈
        mMainPaint.setStyle(Paint.Style.FILL);
        mMainPaint.setColor(0xFFffffff);
        mMainPaint.setShadowLayer(8 * density, 0, 0, 0x33A4B7B5);
        // Drawn last, so this disk with a radius of three thumb radii sits above everything else.
        canvas.drawCircle(centerRadius, centerRadius, thumbRadius * 3.0f, mMainPaint);

    }

}

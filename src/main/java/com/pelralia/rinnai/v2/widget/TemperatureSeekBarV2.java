/*
 * Draws a temperature dial as a ring whose center lies at or past the view's right edge, and maps
 * touches on that ring to an integer index. initPaint loads the bitmaps, onMeasure fixes the
 * height and derives the ring radius, and onSizeChanged scales every length and bitmap to the real
 * height. onDraw paints a background into an offscreen layer, and drawSelf cuts away all but the
 * inner disc, then draws the track, the progress arc, the thumb, the ticks and the center badge.
 * setIndex and touch input both go through the inherited callback: beforeChanged can veto a new
 * index, and afterChanged reports it. While a drag is active, touchMove and touchAngle let the
 * thumb follow the finger instead of snapping to the index.
 */
package com.pelralia.rinnai.v2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.Xfermode;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.pelralia.rinnai.furnace.R;

public class TemperatureSeekBarV2 extends TemperatureSeekBase {

    private Drawable background;
    /**
     * True only when the loaded background is an AnimatedImageDrawable, so the start and stop
     * calls on it need this check first.
     */
    private boolean isBackgroundDrawable;
    private boolean usePureColor = false;
    private int pureColor = 0xFFFFE5DE;
    private int mIndex = 25, mThumbSize;
    /**
     * rangeCnt is the number of index steps and rangeStride the steps per degree, so index 25 is
     * the top of the default 35–60 range.
     */
    public int rangeMin = 35, rangeCnt = 25, rangeStride = 1;
    public boolean controllable = true;
    // Thumb--------------------------------------------------------------------------------------
    private Bitmap thumb, thumbDisable, center;
    /**
     * Radius of the circle that passes through the center bitmap's left-edge midpoint and its two
     * right corners; the dial is centered on this circle.
     */
    float cRadius;
    /**
     * Paint mode that erases pixels, used to cut the background down to the inner disc.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    // Text---------------------------------------------------------------------------------------
    private Paint mMainPaint;
    /**
     * textWidth is the average width of one two-digit label with its degree sign, used to offset
     * the end labels.
     */
    float textSize, textHeight, textWidth;

    // Layout-------------------------------------------------------------------------------------
    float padding, outLineWidth, trackWidth, indicatorOffset, bandWidth,
            indicatorLength, vRadius, colorWidth;
    /**
     * Scale already applied to density and to the bitmaps, so each size change applies only the
     * ratio to it.
     */
    private float appliedScale = 1f;
    /**
     * While true, drawSelf places the thumb at the raw touchAngle instead of at the angle of
     * mIndex.
     */
    public boolean touchMove = false;
    /**
     * Angle in radians measured from straight below the center and turning through the left side:
     * 0 is down, π/2 is left, π is up.
     */
    volatile double touchAngle = 0;
    public TemperatureSeekBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initPaint(Context context) {
        super.initPaint(context);
        mMainPaint = new Paint();
        textSize = context.getResources().getDimensionPixelSize(R.dimen.textSize28);

        // Thumb
        thumb = ((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.thumb)).getBitmap();
        // Bitmap drawn as the thumb while the view is disabled.
        thumbDisable = ((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.thumb_disable)).getBitmap();
        center = ((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.bg_temperature_alpha)).getBitmap();
        mThumbSize = thumb.getWidth();
        // With bitmap width w and height h, r = ((h/2)² + w²)/(2w); for example w = 100 and h =
        // 400 give (40000 + 10000)/200 = 250.
        cRadius = (float) (Math.pow(center.getHeight() / 2f, 2d) + Math.pow(center.getWidth(), 2d)) / (2 * center.getWidth());
        background = ContextCompat.getDrawable(context, R.drawable.adi_temperature);
        isBackgroundDrawable = background instanceof AnimatedImageDrawable;
        setControllable(true);
        mMainPaint.setTextSize(textSize);
        mMainPaint.setStyle(Paint.Style.FILL);
        mMainPaint.setColor(0xCC333334);
        Rect textBounds = new Rect();
        // Measures five sample labels of 15 characters in one pass, so dividing the width by 5
        // gives an average label width.
        mMainPaint.getTextBounds("01℃23℃45℃67℃89℃", 0, 15, textBounds);
        textHeight = textBounds.height();
        textWidth = textBounds.width() / 5f;
    }

    /**
     * Switches between a flat color and the background drawable, stopping the animation so it does
     * not keep running while unseen; the given bitmap replaces the center badge and is resized to
     * the current badge size.
     */
    public void usePureColor(boolean use, int pureColor, Bitmap thumb) {
        usePureColor = use;
        this.pureColor = pureColor;
        if (usePureColor && isBackgroundDrawable) {
            if (((AnimatedImageDrawable) background).isRunning())
                ((AnimatedImageDrawable) background).stop();
        }
        this.center = Bitmap.createScaledBitmap(thumb, this.center.getWidth(), this.center.getHeight(), true);
        postInvalidate();
    }

    /**
     * precise is the number of steps per degree, for example (35, 60, 2) gives 50 half-degree
     * steps with a tick on each whole degree; mIndex is not clamped here.
     */
    public void setRange(int min, int max, int precise) {
        rangeMin = min;
        rangeStride = precise;
        rangeCnt = (max - min) * precise;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 60% of the screen height, whatever the parent offers.
        int height = 6 * getResources().getDisplayMetrics().heightPixels / 10;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Distance from the ring center, which sits cRadius − center width beyond the right edge,
        // to the view's top-right and bottom-right corners, so the outer ring meets those corners.
        vRadius = (float) Math.pow((Math.pow(height / 2f , 2d) + Math.pow(-center.getWidth() + cRadius, 2d)), 0.5d);
        // The width is the ring radius less cRadius, plus half a thumb and the padding, so the
        // left end of the ring and the thumb fit inside the view.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (vRadius - cRadius + mThumbSize / 2 + padding), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Heights at or above the reference dimension keep scale 1; smaller views shrink
        // everything in proportion.
        float scale = Math.min(1, h / getResources().getDimension(R.dimen.height347));
        // Ratio to the last applied scale, for example 0.5 then 1 gives factors 0.5 and 2, so
        // repeated calls do not compound.
        float factor = scale / appliedScale;
        appliedScale = scale;
        // density is inherited and is rescaled in place, so every length below follows the new
        // scale.
        density = density * factor;
        padding = 4 * density;
        outLineWidth = density;
        trackWidth = 40 * density;
        indicatorOffset = 7 * density;
        indicatorLength = density * 10;
        bandWidth = density * 16;
        colorWidth = density * 76;
        // Bitmaps are resampled only when the scale actually changed, and cRadius is kept
        // consistent with the resized center bitmap.
        if (factor != 1.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(factor, factor);
            thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
            thumbDisable = Bitmap.createBitmap(thumbDisable, 0, 0, thumbDisable.getWidth(), thumbDisable.getHeight(), matrix, true);
            center = Bitmap.createBitmap(center, 0, 0, center.getWidth(), center.getHeight(), matrix, true);
            mThumbSize = thumb.getWidth();
            cRadius = cRadius * factor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Init paint------
        mMainPaint.reset();
        mMainPaint.setAntiAlias(true);
        // Opens an offscreen layer so that the erase in drawSelf removes only background pixels;
        // drawSelf closes this layer with its restore.
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255);
        if (isEnabled()) {
            if (usePureColor) {
                canvas.drawColor(pureColor);
            } else {
                if (isBackgroundDrawable && !((AnimatedImageDrawable) background).isRunning())
                    ((AnimatedImageDrawable) background).start();
                canvas.save();
                // Right-aligns the drawable and centers it vertically, then scales it about the
                // view center by at least 1 so it covers the view.
                canvas.translate(getWidth() - background.getIntrinsicWidth(),
                        (getHeight() - background.getIntrinsicHeight()) / 2f);
                canvas.scale(Math.max(1, 1f * getWidth() / background.getIntrinsicWidth())
                        , Math.max(1, 1f * getHeight() / background.getIntrinsicHeight())
                        , getWidth() / 2f, getHeight() / 2f);
                background.draw(canvas);
                // A white veil whose alpha drops by 5 per index at stride 1, for example index 25
                // gives 0xCC − 125 = 79, so higher values show more background; it never goes
                // below 0.
                canvas.drawColor(((int) Math.max(0, 0xCC - (mIndex * (5 / rangeStride))) << 24) | 0x00FFFFFF);
                canvas.restore();
            }
        } else {
            canvas.drawColor(0xFFEFEFF3);
        }
        drawSelf(canvas);
    }

    /**
     * Draws in a fixed order: erase outside the inner disc, close the layer, then draw the white
     * track band, the outline, the grey arc, the colored arc, the thumb, the ticks and labels, and
     * finally the center badge on top.
     */
    private void drawSelf(Canvas canvas) {
        boolean isEnabled = isEnabled();
        // Ring center, cRadius to the right of the badge bitmap's left edge and vertically
        // centered.
        float StartX = getWidth() - center.getWidth() + cRadius;
        float StartY = getHeight() / 2f;

        mMainPaint.reset();
        mMainPaint.setAntiAlias(true);

        //绘制透明内圈
        mMainPaint.setStyle(Paint.Style.STROKE);
        mMainPaint.setXfermode(xfermode);
        mMainPaint.setColor(Color.WHITE);
        float internalRadius = vRadius - padding - outLineWidth - trackWidth;
        // Runs from the inner radius to the top-left corner, the farthest point from the center,
        // so this stroke erases everything outside the inner disc.
        float strokeWidth = (float) Math.pow((Math.pow(StartX, 2d) + Math.pow(StartY, 2d)), 0.5d) - internalRadius;
        mMainPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(StartX, StartY, internalRadius + strokeWidth / 2, mMainPaint);
        // Pops the layer opened in onDraw, so everything after this draws directly over the
        // composited background.
        canvas.restore();
        //put layer
        mMainPaint.setXfermode(null);
        mMainPaint.setColor(Color.WHITE);
        //绘制底部
        mMainPaint.setStrokeWidth(trackWidth + 2);
        // Stroke is 2 pixels wider than the track and its center is shifted out by 1, so the band
        // covers the track plus 2 pixels toward the outline.
        canvas.drawCircle(StartX, StartY, internalRadius + trackWidth / 2 + 1, mMainPaint);
        mMainPaint.setColor(0xFFF8F8F8);
        mMainPaint.setStrokeWidth(outLineWidth);
        canvas.drawCircle(StartX, StartY, vRadius - padding - outLineWidth / 2, mMainPaint);
        float left = StartX - vRadius;
        float top = StartY - vRadius;
        //绘制轨迹
        mMainPaint.setStrokeWidth(density * 10);
        mMainPaint.setColor(0xFFF8F8F8);
        // Bounds of the circle along the track's center line; sweeping from 90° to 270° draws the
        // left half.
        canvas.drawArc(left + padding + outLineWidth + trackWidth/2,
                top + padding + outLineWidth + trackWidth/2,
                left + vRadius + vRadius - padding - outLineWidth - trackWidth / 2,
                top + vRadius + vRadius - padding - outLineWidth - trackWidth / 2,
                90, 180, false, mMainPaint);
        // Half the usable sweep on each side of horizontal, from the track's vertical half-height
        // and the center's horizontal offset plus half a thumb, trimmed to 86%; for example atan =
        // 1.2 gives 1.032, and with 25 steps that is about 0.083 rad per step.
        float angle = (float) Math.atan((getHeight() / 2f - padding - outLineWidth - trackWidth/2) /
                (StartX - getWidth() + mThumbSize/2f)) * 0.86f;
        float stride = angle * 2 / rangeCnt;
        double startHd = Math.PI / 2 - angle, ans = 0;
        if (touchMove)
            ans = touchAngle;
        else {
            // The index is clamped because setRange can shrink rangeCnt below a stored index.
            ans = startHd + Math.min(mIndex, rangeCnt) * stride;
            touchAngle = ans;
        }
        //绘制thumb
        mMainPaint.setColor(0xFFD5DAE1);
        if (isEnabled)
            mMainPaint.setShader(new SweepGradient(StartX, StartY,new int[]{0xFFD8F59A,0xFFFCE154,0xFFFF7C5F,0xFFCF000E},new float[]{0.2f,0.4f,0.6f,0.8f}));
        canvas.drawArc(left + padding + outLineWidth + trackWidth / 2,
                top + padding + outLineWidth + trackWidth / 2,
                left + vRadius + vRadius - padding - outLineWidth - trackWidth / 2,
                top + vRadius + vRadius - padding - outLineWidth - trackWidth / 2,
                90, (float) (180 * ans / Math.PI), false, mMainPaint);
        float trackRadius = vRadius - padding - outLineWidth - trackWidth / 2;
        int tSize = mThumbSize;
        double offsetX = Math.sin(ans);
        float offsetY = (float) (getHeight()/2 + Math.cos(ans) * trackRadius);
        // Thumb center on the track's center line: left of the center by sin(ans)·r and below it
        // by cos(ans)·r.
        canvas.drawBitmap(isEnabled ? thumb : thumbDisable,
                (float) (StartX - offsetX * trackRadius) - tSize / 2f,
                offsetY - tSize / 2f,
                mMainPaint);
        mMainPaint.setShader(null);
        //绘制刻度与温度
        mMainPaint.setColor(0x66878988);
        mMainPaint.setStrokeWidth(density * 1);
        float rScale = vRadius - padding - outLineWidth - trackWidth - indicatorOffset;
        float rRange = vRadius - padding - outLineWidth - trackWidth - indicatorOffset - indicatorLength;
        mMainPaint.setTextSize(textSize);
        mMainPaint.setColor(0x33333334);
        mMainPaint.setStyle(Paint.Style.FILL);
        // One tick every rangeStride steps, so each tick is one whole degree; the index 0 tick
        // sits at the bottom and rangeCnt at the top.
        for (int i = 0; i <= rangeCnt; i += rangeStride) {
            ans = startHd + i * stride;
            double offsetDoub = Math.sin(ans);
            offsetY = (float) (getHeight()/2 + Math.cos(ans) * rScale);
            float offsetX1 = (float) (StartX - offsetDoub * rScale);
            float offsetY1 = (float) (getHeight()/2 + Math.cos(ans) * rRange);
            float offsetX2 = (float) (StartX - offsetDoub * rRange);
            canvas.drawLine(offsetX1, offsetY, offsetX2, offsetY1, mMainPaint);
            if (i == 0)
                canvas.drawText(rangeMin + "℃", offsetX2 - textWidth / 3f, offsetY1 - textHeight, mMainPaint);
            else if(i == rangeCnt)
                canvas.drawText((rangeMin + (rangeCnt / rangeStride)) + "℃", offsetX2 - textWidth / 3f, offsetY1 + textHeight * 3f / 2, mMainPaint);
        }

        //绘制中心坐标点
        mMainPaint.setColor(0xFFFFFFFF);
        // White disc of radius cRadius + bandWidth around the ring center, forming a border behind
        // the badge.
        canvas.drawOval(getWidth() - center.getWidth() - bandWidth,
                getHeight() / 2f - cRadius - bandWidth,
                getWidth() - center.getWidth() + cRadius * 2 + bandWidth,
                getHeight() / 2f + cRadius + bandWidth,
                mMainPaint);
        canvas.drawBitmap(center, getWidth() - center.getWidth(), getHeight()/2f - center.getHeight() / 2f, mMainPaint);

        //恢复画布
        mMainPaint.setColor(0xFF000000);
        mMainPaint.setStrokeWidth(density);
        mMainPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setIndex(int index) {
        // Equal and out-of-range values are dropped before the callback, and a false beforeChanged
        // vetoes the change.
        if (mIndex == index) {
            return;
        }
        if (index < 0 || index > rangeCnt) {
            return;
        }
        if (callback != null && !callback.beforeChanged(index)) {
            return;
        }
        mIndex = index;
        if (callback != null) {
            callback.afterChanged(index);
        }
        postInvalidate();
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns true when the touch falls in the hit band around the inner radius, even if the
     * callback vetoed the new index or the touch lies beyond the last step.
     */
    private boolean setThumb(MotionEvent event){
        boolean checkAns = false;
        float StartX = getWidth() - center.getWidth() + cRadius;
        float StartY = getHeight() / 2f;
        float internalRadius = vRadius - padding - outLineWidth - trackWidth;
        double distance = Math.pow((Math.pow(StartX - event.getX(), 2d) + Math.pow(StartY - event.getY(), 2d)), 0.5d);
        float angle = (float) Math.atan((getHeight() / 2f - padding - outLineWidth - trackWidth/2) /
                (StartX - getWidth() + mThumbSize/2f)) * 0.86f;
        double stride = angle * 2 / rangeCnt;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            checkAns = distance <= internalRadius + mThumbSize / 2f
                    && distance >= internalRadius - mThumbSize / 2f;
        }else {
            // After the initial press the band grows to three quarters of a thumb on each side, so
            // a drag is not lost at once.
            checkAns = distance <= internalRadius + mThumbSize * 3 / 4f
                    && distance >= internalRadius - mThumbSize * 3 / 4f;
        }
        if (checkAns) {
            // asin gives the angle from straight down in −π/2..π/2; touches above the center are
            // mirrored to π − angle so the range matches drawSelf's 0..π.
            double fAngle = Math.asin((StartX - event.getX()) / distance);
            if (event.getY() < getHeight() / 2f) {
                fAngle = Math.PI - fAngle;
            }
            float startHd = (float) (Math.PI / 2 - angle);
            // Picks the first step at or past the touch, so angles below the start choose index 0
            // and partial steps round up.
            for(int i = 0; i <= rangeCnt; i++){
                if (startHd + i * stride >= fAngle) {
                    if (callback != null) {
                        if (!callback.beforeChanged(i)) {
                            return true;
                        }
                    }
                    mIndex = i;
                    // The raw angle is kept so that the thumb follows the finger between steps
                    // until the drag ends.
                    touchAngle = fAngle;
                    postInvalidate();
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event without acting while disabled or locked.
        if (!isEnabled())
            return true;
        if (!controllable)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMove = setThumb(event);
                // Returning false when the press misses the ring means this view receives no
                // further events of that gesture.
                return touchMove;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchMove = false;
                // touchMove is cleared first so the thumb snaps to the final index, and
                // afterChanged is reported even when the index did not change.
                setThumb(event);
                if (callback != null)
                    callback.afterChanged(mIndex);
                postInvalidate();
                return touchMove;
            case MotionEvent.ACTION_MOVE:
                // A move outside the band clears touchMove, and the thumb falls back to the angle
                // of mIndex.
                boolean check = touchMove = setThumb(event);
                if (callback != null && check) {
                    callback.afterChanged(mIndex);
                }
                postInvalidate();
                return touchMove;
        }
        return touchMove;
    }
}

/*
 * Draws a semicircular temperature dial and lets the user pick one integer step of a range by
 * touching points along the arc. Measuring forces a square view. onSizeChanged renders the
 * gradient arc once into an offscreen bitmap, then calls setRange, which places one pixel centre
 * per step on the upper half circle and carries the selected index over. A touch is mapped to an
 * estimated index by inverting that placement and then tested against hit boxes around nearby
 * centres. A hit goes through updateIndexInternal, which consults the inherited callback, picks a
 * colour from the inherited colors table and requests a redraw.
 */
package com.pelralia.rinnai.v2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

public class TemperatureSeekBar extends TemperatureSeekBase {

    /**
     * Stroke width in pixels; the thumb, padding and inner disc sizes are all multiples of it.
     */
    int thickness;
    int paddingUnit;
    /**
     * Selected step, counted from rangeMin; -1 means nothing is selected, and onDraw then skips
     * the thumb and inner disc.
     */
    int currentIdx;
    Paint shadowPaint;
    Paint colorPaint;
    Paint colorShadowPaint;

    Bitmap bitmap;
    Shader gradient;

    int radius;
    /**
     * Pixel centre of each step as {x, y}, indexed like currentIdx; it is set to null whenever the
     * size changes so that setRange rebuilds it.
     */
    int[][] centerXY;

    private int rangeMax;
    private int rangeMin;

    /**
     * Starts with no selection and no centres; the real geometry is only known once onSizeChanged
     * has run.
     */
    public TemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thickness = 3;
        paddingUnit = thickness * 4;

        currentIdx = -1;
        radius = 1;
        centerXY = null;
    }

    @Override
    void initPaint(Context context) {
        // Scales a dimension resource, looked up by its numeric id, by three to get the stroke
        // width.
        thickness = (int) (3 * context.getResources().getDimension(2131165372));

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xFFFFFFFF);
        // White paint with a grey shadow, used for the thumb's outer ring and for the inner disc
        // when the view is disabled.
        shadowPaint.setShadowLayer(0.6f * thickness, 1, 1, 0xFFA7A7A7);

        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(0xFFA7A7A7);

        colorShadowPaint = new Paint();
        colorShadowPaint.setAntiAlias(true);
        colorShadowPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize;

        int dW = 192;
        int dH = 192;

        // An unconstrained axis is pinned to exactly 192 px, so a view with no size hint still
        // gets a usable dial.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = dW;
            widthMode = MeasureSpec.EXACTLY;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        } else {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = dH;
            heightMode = MeasureSpec.EXACTLY;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        // Squares the view on its shorter side; for example 300 by 200 becomes 200 by 200 with the
        // original modes kept.
        if (widthSize != heightSize) {
            int delta = Math.min(widthSize, heightSize);
            widthSize = delta;
            heightSize = delta;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int wh = Math.min(w, h);
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(wh, wh, Bitmap.Config.ARGB_8888);
        Canvas mcanvas = new Canvas(bitmap);

        // The padding is at least four strokes, or larger when the width exceeds the height. With
        // thickness 3 on a 192 px square, padding is 12 and radius is 96 - 12 = 84.
        paddingUnit = Math.max(thickness * 4, (w - wh) / 2);
        radius = wh / 2 - paddingUnit;
        // The sweep starts at three o'clock and runs clockwise. The drawn upper half covers
        // fractions 0.5 to 1.0, so the left end shows colors[0], the top blends toward colors[1]
        // and colors[2], and the right end approaches colors[3]. colors needs at least four
        // entries.
        gradient = new SweepGradient(paddingUnit + radius, paddingUnit + radius,
                new int[] {colors[3].second, colors[0].second, colors[0].second, colors[1].second, colors[2].second, colors[3].second},
                new float[]{0.1f, 0.1f, 0.6f, 0.7f, 0.8f, 0.9f});
        Paint mPaint = new Paint();
        mPaint.setShader(gradient);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(thickness);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mPaint.setShader(gradient);

        // Sweeping -180 degrees from angle 0 draws only the upper semicircle, which matches where
        // setRange places the centres.
        mcanvas.drawArc(paddingUnit, paddingUnit, wh - paddingUnit, wh - paddingUnit, 0, -180, false, mPaint);

        // Clearing the centres forces setRange to rebuild them for the new radius even though
        // 35..65 may equal the stored range.
        centerXY = null;
        setRange(35, 65, 1);
    }


    public synchronized void setRange(int min, int max, int step) {
        int oldMin = rangeMin;
        int oldMax = rangeMax;

        rangeMin = min;
        rangeMax = max;

        // Centres and the index are refreshed when min or max differ from the stored range, or
        // when the centres were cleared by a size change.
        // Point i sits at angle PI*i/(len-1) on the upper half circle, from left (i = 0) to right
        // (i = len-1).
        if (oldMin != min || oldMax != max || centerXY == null) {
            final int len = max - min + 1;
            centerXY = new int[len][2];

            double step0 = Math.PI / (len - 1);

            for (int i = 0; i < len; ++i) {
                // With 31 points, padding 12 and radius 84, point 15 lands at the top of the arc,
                // (96, 12).
                centerXY[i][0] = (int) (paddingUnit + radius - radius * Math.cos((step0 * i)));
                centerXY[i][1] = (int) (paddingUnit + radius - radius * Math.sin((step0 * i)));
            }

            if (currentIdx == -1) {
                updateIndexInternal(-1, true);
            } else {
                // Keeps the same temperature value across a range change. For example, index 10 in
                // 35..65 is 45, which becomes index 5 in 40..60; the result is clamped into the
                // new bounds.
                int newIdx = currentIdx + oldMin;
                newIdx -= rangeMin;
                newIdx = Math.max(0, Math.min(newIdx, len - 1));
                updateIndexInternal(newIdx, true);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes every event, so touches do not fall through to views
        // behind it.
        if (!isEnabled()) {
            return true;
        }

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down that misses every point means this view receives no
                // further events of that gesture.
                return setThumb(event.getX(), event.getY(), action);
            case MotionEvent.ACTION_MOVE:
                setThumb(event.getX(), event.getY(), action);
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return true;
    }

    private boolean inArea(int i, float x, float y, int hitHalfWidth, int action) {

        int reach;

        if (action == MotionEvent.ACTION_MOVE) {
            // During a drag the box is taller, so a finger drifting off the arc keeps control of
            // the thumb.
            reach = hitHalfWidth * 3;
        } else {
            reach = hitHalfWidth * 2;
        }

        int cx = centerXY[i][0];
        int cy = centerXY[i][1];

        // The box is 2*hitHalfWidth wide and 2*reach tall around centre i; the first point that
        // contains the touch becomes the new index.
        if ((x > (cx - hitHalfWidth) && x < (cx + hitHalfWidth)) && (y > (cy - reach) && y < (cy + reach))) {
            setIndex(i);
            return true;
        } else if (i <= 8 || i >= 22) {
            // near the ends of the arc, also accept a wider horizontal band
            if ((y > (cy - hitHalfWidth) && y < (cy + hitHalfWidth)) && (x > (cx - reach) && x < (cx + reach))) {
                setIndex(i);
                return true;
            }
        }

        return false;
    }


    private boolean setThumb(float x, float y, int action) {
        int len = rangeMax - rangeMin + 1;

        // Half the horizontal gap between the two middle points. With 31 points at radius 84,
        // those centres are x = 87 and x = 96, giving 9 / 2 = 4 px.
        int hitHalfWidth = (centerXY[len / 2][0] - centerXY[len / 2 - 1][0]) / 2;
        // Clamping to the bounding box of the upper half keeps the acos argument within -1..1.
        x = Math.max(paddingUnit, Math.min(x, paddingUnit + radius * 2));
        y = Math.max(paddingUnit, Math.min(y, paddingUnit + radius));
        // Inverts the x formula used in setRange: x clamped to [paddingUnit, paddingUnit +
        // 2*radius] maps to acos of 1..-1, so the left end gives angle 0 and the centre gives
        // PI/2. With 31 points, a touch at the centre gives estimatedIndex = 15.
        double angle = Math.acos(((paddingUnit - x) / radius) + 1);

        int estimatedIndex = (int) (angle * (len - 1) / Math.PI);
        int rBegin = Math.max(estimatedIndex - 2, 0);
        int rEnd = Math.min(estimatedIndex + 2, len - 1);

        // Searches from the estimate down two steps, then up two steps, stopping at the first hit.
        for (int i = estimatedIndex; i >= rBegin; --i) {
            if (inArea(i, x, y, hitHalfWidth, action)) {
                return true;
            }
        }

        for (int i = estimatedIndex; i <= rEnd; ++i) {
            if (inArea(i, x, y, hitHalfWidth, action)) {
                return true;
            }
        }


        return false;
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (enable) {
            colorPaint.setColorFilter(null);
        } else {
            // The matrix replaces red, green and blue with 167 and keeps 30% of the source alpha.
            // onDraw applies it to the arc bitmap, so a disabled dial shows as faint grey.
            colorPaint.setColorFilter(new ColorMatrixColorFilter(
                    new float[]{
                            0, 0, 0, 0, 167,
                            0, 0, 0, 0, 167,
                            0, 0, 0, 0, 167,
                            0, 0, 0, 0.3F, 0}));
        }
    }

    @Override
    public void setIndex(int idx) {
        updateIndexInternal(idx, false);
    }

    @Override
    public int getIndex() {
        return currentIdx;
    }

    private void updateIndexInternal(int idx, boolean force) {
        // Valid indexes run from 0 to rangeMax - rangeMin. Anything else, including the -1 passed
        // when nothing was selected, is ignored.
        if (idx < 0 || idx > (rangeMax - rangeMin))
            return;

        Log.d("updateIndex", "idx: " + idx);

        // force = true skips the beforeChanged veto, redraws even for the same index and suppresses
        // afterChanged.
        if (!force) {
            if (!(callback == null || callback.beforeChanged(idx))) {
                return;
            }
        }

        if (currentIdx != idx || force) {

            currentIdx = idx;

            // Uses the first colors entry whose threshold is at least the index, or the last entry
            // if none is. For example, with thresholds 10, 20 and 30, index 15 takes the second
            // colour.
            long color = colors[colors.length - 1].second;

            for (Pair<Integer, Integer> item : colors) {
                if (currentIdx <= item.first) {
                    color = item.second;
                    break;
                }
            }

            colorShadowPaint.setShadowLayer(thickness * 1.2F, 1, 1, (int) color);
            colorPaint.setColor((int) color);

            // postInvalidate can be called from any thread, unlike invalidate.
            postInvalidate();
        }

        // A user change reports afterChanged even when the index did not change.
        if (!(callback == null || force)) {
            callback.afterChanged(currentIdx);
        }
    }

    /**
     * Needs a selected index and built centres. It draws a white ring of radius 1.5 strokes with a
     * grey shadow, then a disc of radius one stroke in the current step's colour.
     */
    private void drawThumb(Canvas canvas) {
        int cx = centerXY[currentIdx][0];
        int cy = centerXY[currentIdx][1];

        canvas.drawOval(cx - 1.5F * thickness, cy - 1.5F * thickness,
                cx + 1.5F * thickness, cy + 1.5F * thickness, shadowPaint);

        canvas.drawOval(cx - 1.0F * thickness, cy - 1.0F * thickness,
                cx + 1.0F * thickness, cy + 1.0F * thickness, colorPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, isEnabled() ? null : colorPaint);

        if (currentIdx >= 0) {
            drawThumb(canvas);

            // The inner disc is inset three strokes inside the arc's box. When enabled, its shadow
            // takes the colour of the current step.
            canvas.drawOval(paddingUnit + 3.0F * thickness, paddingUnit + 3.0F * thickness,
                    paddingUnit + radius * 2 - 3.0F * thickness,
                    paddingUnit + radius * 2 - 3.0F * thickness,
                    isEnabled() ? colorShadowPaint : shadowPaint);
        }
    }
}

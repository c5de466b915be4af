/*
 * Draws a square dial: a white disc holding an animated wave drawable, with dots along its upper
 * half circle and a draggable thumb that selects an index from 0 to rangeCnt. Touches go through
 * setThumb, which turns the touch angle into the nearest step, asks the callback's beforeChanged
 * and afterChanged, and stores mIndex; setIndex does the same for changes made in code. Each
 * change re-records the dots and thumb from drawSelf into a RenderNode on API 29 and later, then
 * posts an invalidate. onDraw paints the disc and wave every frame, then either replays that node
 * or calls drawSelf directly.
 */
package com.pelralia.rinnai.v2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RecordingCanvas;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.pelralia.rinnai.v2.drawable.WaveProgress;

public class WaterInjectionProgress extends TemperatureSeekBase {
    private Paint mMainPaint;
    private Paint textPaint;

    private RenderNode mRenderNode;
    private int mIndex = 0;             //索引指示当前档位

    public int rangeMin = 30;
    /**
     * Number of steps across the half circle; the index runs 0..rangeCnt and each step spans
     * PI/rangeCnt radians, so the default 58 gives 59 positions.
     */
    public int rangeCnt = 58;
    public float thumbRadius;  //滑块小圆圈半径

    private volatile boolean touchMove = false;             //触摸屏幕会变为true，停止后变回false
    private double touchAngle = 0d;                         //触摸屏幕时指向触摸位置的弧度(-Math.PI/2 ~ Math.PI/2)

    private WaveProgress waveProgress;

    public WaveProgress getWaveProgress() {
        return waveProgress;
    }

    private Drawable.Callback animaCallback;
    private int idx = 0;

    public WaterInjectionProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initPaint(final Context context) {
        super.initPaint(context);
        // Half of a dimension resource, so that resource sets the thumb diameter; the margin and
        // shadow radius elsewhere are a quarter and an eighth of this value.
        thumbRadius = context.getResources().getDimension(2131165945)/2;
        mMainPaint = new Paint();

        textPaint = new Paint();
        textPaint.setTextSize(density * 12);
        textPaint.setColor(0x33333334);
        Rect rect = new Rect();
        textPaint.getTextBounds("012L345L678L900L", 0, 16, rect);
        // textHeight centres the labels vertically in drawSelf; textWidth, a quarter of the
        // measured string's width, shifts the right-hand label so it ends to the left of its dot.
        textHeight = rect.height();
        textWidth = rect.width()/4;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Created only on API 29 and later; on older releases mRenderNode stays null, and
            // renderTask and onDraw fall back to drawing directly.
            mRenderNode = new RenderNode("wave");
        }

        PorterDuff.Mode[] modes = PorterDuff.Mode.values();
        waveProgress = new WaveProgress(PorterDuff.Mode.SRC_ATOP);
        idx = (idx + 1) % modes.length;

        // 创建回调对象Callback
        animaCallback = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                // Each wave animation frame asks for a redraw 15 ms later, which repaints the
                // whole view, the wave included, through onDraw.
                postInvalidateDelayed(15);
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

            }
        };
        waveProgress.setCallback(animaCallback);
    }
    
    /**
     * 设置进度
     */
    public void setProgress(int progress){
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Fallback size for an UNSPECIFIED dimension, used for both width and height.
        int viewWidth = getResources().getDimensionPixelSize(2131165933);
        int unSpecifiedWidth = viewWidth;
        int unSpecifiedHeight = viewWidth;
        if (modeWidth == MeasureSpec.UNSPECIFIED) {
            modeWidth = MeasureSpec.EXACTLY;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(unSpecifiedWidth, modeWidth);
        }
        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            modeHeight = MeasureSpec.EXACTLY;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(unSpecifiedHeight, modeHeight);
        }

        int tmpWidth = MeasureSpec.getSize(widthMeasureSpec);
        int tmpHeight = MeasureSpec.getSize(heightMeasureSpec);
        //将高度与宽度控制为相等
        if (tmpWidth != tmpHeight) {
            int sureSize = Math.min(tmpWidth, tmpHeight);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(sureSize, modeWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sureSize, modeHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private int textHeight;
    private int textWidth;


    /**
     * 设置可选的范围
     * @param min 最小值
     * @param max 最大值
     * @param interval 未使用
     */
    public synchronized void setRange(int min, int max, int interval) {
        this.rangeMin = min;
        // rangeCnt divides PI when steps are placed, so max must exceed min; e.g. 30..88 gives 58
        // steps. mIndex is not clamped to the new range here.
        this.rangeCnt = max - min;

        updateDisplayList(mRenderNode);
        postInvalidate();
    }

    /**
     * 处理触摸
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event, so the gesture is not passed on.
        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMove = false;
                // A press only starts a drag when it lands on the thumb; returning false drops the
                // rest of the gesture.
                return setThumb(event);
            case MotionEvent.ACTION_MOVE:
                touchMove = false;
                // setThumb redraws while touchMove is still false; once it returns true, the
                // redraw below uses touchAngle, so the thumb follows the finger instead of jumping
                // to the step.
                touchMove = setThumb(event);
                updateDisplayList(mRenderNode);
                postInvalidate();
                return touchMove;
            case MotionEvent.ACTION_UP:
                // On release the thumb snaps back to the stored step position.
                touchMove = false;
                updateDisplayList(mRenderNode);
                postInvalidate();
                return touchMove;
            case MotionEvent.ACTION_CANCEL:
                touchMove = false;
                updateDisplayList(mRenderNode);
                postInvalidate();
                return touchMove;
            default:
                touchMove = false;
                return false;
        }
    }

    Runnable renderTask = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public void run() {
            // mRenderNode is non-null only on API 29 and later, which keeps this Q-only body from
            // running on older releases.
            if (mRenderNode != null) {
                mRenderNode.setPosition(0, 0, getWidth(), getHeight());
                RecordingCanvas canvas = mRenderNode.beginRecording();
                // Only the dots, labels and thumb are recorded; onDraw paints the disc and wave
                // itself on every frame.
                drawSelf(canvas);
                mRenderNode.endRecording();
            }
        }
    };

    private void updateDisplayList(RenderNode mRenderNode) {
        // Records synchronously on the caller's thread, then requests a repaint that replays the
        // new recording.
        renderTask.run();
        postInvalidate();
    }


    private void drawSelf(Canvas canvas) {
        float mViewCenter = getWidth() / 2f; //中心点
        final float margin = thumbRadius / 4;//间距
        float shadowRadius = thumbRadius / 8;//阴影半径
        double degree;

        // degree is measured from straight up, negative to the left: -PI/2 is the left end, 0 the
        // top and PI/2 the right end.
        if (touchMove) { //触摸移动时
            degree = touchAngle;
        } else {
            // E.g. mIndex 29 with rangeCnt 58 gives 29*PI/58 - PI/2 = 0, the top.
            degree = mIndex * Math.PI / rangeCnt - Math.PI / 2;
        }
        mMainPaint.setStyle(Paint.Style.FILL);

        mMainPaint.setColor(0xff18B5A6);
        //画绿色进度圆点
        double stepAngle = (Math.PI / rangeCnt);
        // Every track point uses the radius centre - thumbRadius - shadowRadius + margin/2, so the
        // dots and the thumb share one arc; the angle -PI/2 puts index 0 at the left end.
        float x = (float) (Math.sin(-Math.PI / 2) * (mViewCenter - thumbRadius - shadowRadius + margin / 2)) + mViewCenter;
        float y = mViewCenter - (float) (Math.cos(-Math.PI / 2) * (mViewCenter - thumbRadius - shadowRadius + margin / 2));
        float r = thumbRadius / 10;
        canvas.drawCircle(x, y, r, mMainPaint);
        canvas.drawText("30", x + 16 * density, y + textHeight / 2, textPaint);


        // Odd indices get no dot. Solid dots run from index 2 up to, but not including, mIndex,
        // and i carries on into the faded loop; e.g. mIndex 10 gives solid dots at 0..8 and faded
        // ones at 10..58.
        int i = 2;
        for (; i < mIndex; i += 2) {
            x = (float) (Math.sin(-Math.PI / 2 + i * stepAngle) * (mViewCenter - thumbRadius - shadowRadius + margin / 2)) + mViewCenter;
            y = mViewCenter - (float) (Math.cos(-Math.PI / 2 + i * stepAngle) * (mViewCenter - thumbRadius - shadowRadius + margin / 2));
            canvas.drawCircle(x, y, r, mMainPaint);
        }
        //画灰色进度圆点

        mMainPaint.setColor(0x3318B5A6);
        for (; i <= rangeCnt; i += 2) {
            x = (float) (Math.sin(-Math.PI / 2 + i * stepAngle) * (mViewCenter - thumbRadius - shadowRadius + margin / 2)) + mViewCenter;
            y = mViewCenter - (float) (Math.cos(-Math.PI / 2 + i * stepAngle) * (mViewCenter - thumbRadius - shadowRadius + margin / 2));
            canvas.drawCircle(x, y, r, mMainPaint);
        }
        // Drawn beside the last faded dot, which sits at rangeCnt when that is even and at
        // rangeCnt-1 when it is odd.
        canvas.drawText("990", x - textWidth - 16 * density, y + textHeight / 2, textPaint);

        //画滑块(触摸旋转)
        mMainPaint.setShader(null);

        x = (float) (Math.sin(degree) * (mViewCenter - thumbRadius - shadowRadius + margin / 2)) + mViewCenter;
        y = mViewCenter - (float) (Math.cos(degree) * (mViewCenter - thumbRadius - shadowRadius + margin / 2));
        mMainPaint.setColor(0xff18B5A6);
        mMainPaint.setStyle(Paint.Style.FILL);
        // The glow applies to the outer thumb circle only; it is cleared before the white centre
        // is drawn.
        mMainPaint.setShadowLayer(shadowRadius, 0, 0, 0x4D18B5A6);
        canvas.drawCircle(x, y, thumbRadius, mMainPaint);

        mMainPaint.clearShadowLayer();

        //画白色滑块(触摸旋转)
        mMainPaint.setColor(Color.WHITE);
        mMainPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, thumbRadius/2.5f, mMainPaint);
    }



    /**
     * 触摸事件处理实现弧度转指定范围索引
     */
    private boolean setThumb(MotionEvent event) {
        float mViewCenter = getWidth() / 2f;                                            //中心点
        // Touches more than 3 dp below the centre line are ignored, because the track covers only
        // the upper half.
        if (event.getY() > mViewCenter + density * 3) {                                  //忽略下半部分的触摸事件
            return false;
        }
        // distance is measured from the view center to the touch point.
        double distance = Math.pow(Math.pow(mViewCenter - event.getX(), 2) + Math.pow(mViewCenter - event.getY(), 2), 0.5);
        boolean hit;
        // A press must land within 1.2 thumb radii of the thumb's current step position; a move
        // only has to stay within two thumb radii of the circle whose radius is half the width.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {                             //点击事件判断条件
            float mViewCenter2 = getWidth() / 2f;//中心点
            float margin = thumbRadius / 4;//间距
            float shadowRadius = thumbRadius / 8;//阴影半径
            double degree = mIndex * Math.PI / rangeCnt - Math.PI / 2;
            float x = (float) (Math.sin(degree) * (mViewCenter2 - thumbRadius - shadowRadius + margin / 2)) + mViewCenter2;
            float y = mViewCenter2 - (float) (Math.cos(degree) * (mViewCenter2 - thumbRadius - shadowRadius + margin / 2));
            double distanceToThumb = Math.pow(Math.pow(x - event.getX(), 2) + Math.pow(y - event.getY(), 2), 0.5);

            hit = distanceToThumb < thumbRadius * 1.2f;
        } else {
            hit = distance <= mViewCenter + thumbRadius * 2 && distance >= mViewCenter - thumbRadius * 2;
        }
        if (hit) {
            // Gives -PI/2 at the far left, 0 straight up and PI/2 at the far right, matching
            // drawSelf's degree.
            double angle = -Math.asin((mViewCenter - event.getX()) / distance); //计算触摸位置的弧度

            int stepCount = rangeCnt;
            double stepAngle = (Math.PI / rangeCnt);
            for (int i = 0; i <= stepCount; i++) {
                double m = -Math.PI / 2 + i * stepAngle;
                // Picks the first step whose upper bound reaches the angle, which rounds to the
                // nearest step; the last bound exceeds PI/2, so the loop always finds one. E.g.
                // angle 0 with 58 steps: (i + 0.5)*PI/58 >= PI/2 first holds at i = 29.
                if (m + stepAngle / 2.0 >= angle) { //确定当前触摸点在第几档位, 每个档位分割线为: 半个档位 + 档位0~stepCount-1
                    // A veto leaves mIndex unchanged, yet the touch still counts as handled.
                    if(callback != null && !callback.beforeChanged(i))
                        break;
                    mIndex = i;

                    //回调设置的callback接口

                    if (callback != null) {
                        callback.afterChanged(i);
                    }
                    touchAngle = angle;
                    updateDisplayList(mRenderNode);
                    postInvalidate();
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setIndex(int index) {
        // A repeated index, an index outside 0..rangeCnt, or a vetoed change returns with no
        // callback and no redraw.
        if(mIndex == index || index < 0 || index > rangeCnt)
            return;

        if(callback != null && !callback.beforeChanged(index))
            return;

        mIndex = index;

        if (callback != null) {
            callback.afterChanged(index);
        }

        updateDisplayList(mRenderNode);
        postInvalidate();
    }

    @Override
    public int getIndex() {
        return this.mIndex;
    }

    /**
     * True until the first onDraw, which draws directly because nothing has been recorded into the
     * node yet.
     */
    boolean firstCallDraw = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float mViewCenter = getWidth() / 2f;//中心点
        float shadowRadius = thumbRadius / 8;//阴影半径

        // Clears the shader, shadow and style left behind by drawSelf before the disc is painted.
        mMainPaint.reset();
        mMainPaint.setAntiAlias(true);
        mMainPaint.setColor(0xFFFFFFFF);
        mMainPaint.setShadowLayer(thumbRadius, 0, 0, 0x2618B5A6);
        canvas.drawCircle(mViewCenter, mViewCenter, mViewCenter - thumbRadius - shadowRadius, mMainPaint);

        mMainPaint.setColor(0xFFEAFFFD);
        mMainPaint.setStrokeWidth(0);
        mMainPaint.clearShadowLayer();
        int inset = (int) (thumbRadius + shadowRadius);
        // An offscreen layer bounded to the disc's square lets the wave drawable, built with
        // SRC_ATOP, composite against the pale disc drawn into it instead of the whole canvas;
        // restore merges the layer back.
        canvas.saveLayer(
                inset,
                inset,
                getWidth() - inset,
                getWidth() - inset,
                null);

        //绘制中心圆
        canvas.drawCircle(mViewCenter, mViewCenter, mViewCenter - thumbRadius - shadowRadius, mMainPaint);

        waveProgress.setBounds(inset,
                inset,
                getWidth() - inset,
                getWidth() - inset
        );
        waveProgress.draw(canvas);
        canvas.restore();

        mMainPaint.reset();
        mMainPaint.setAntiAlias(true);

        boolean api29 = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A RenderNode can only be replayed on a hardware-accelerated canvas.
            if (mRenderNode != null && canvas.isHardwareAccelerated()) {
                api29 = true;
            }
        }

        // Replays the last recording from updateDisplayList instead of redrawing the dots and
        // thumb.
        if (!firstCallDraw && api29 && mRenderNode.hasDisplayList()) {
            canvas.drawRenderNode(mRenderNode);
        } else {
            drawSelf(canvas);
            if (firstCallDraw && api29) {
                renderTask.run();
            }
            firstCallDraw = false;
        }
    }
}

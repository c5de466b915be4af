/*
 * Draws the scanner overlay over the camera preview on every draw. The area outside
 * CameraManager's framing rect is darkened, and the rect gets faint edges and brighter rounded
 * corner brackets. A scan line steps down through the rect, the base class draws the result
 * points, and a hint text sits beneath. Each completed onDraw asks for the framing area to be
 * redrawn 10 ms later, so the animation keeps going. slideTop carries the scan line's position
 * from one draw to the next. The animation stops whenever CameraManager has no framing rect,
 * because the early return skips that request.
 */
package com.zxing.android.finderview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import com.zxing.android.camera.CameraManager

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
class ViewfinderView2(context: Context, attrs: AttributeSet?) : BaseResultPointFinderView(context, attrs) {
    /**
     * When this is set, the bitmap is drawn centered in the frame as the scan line; otherwise a
     * thin stroked rectangle is drawn.
     */
    private var scanLine: Bitmap? = null

    /**
     * This is the scan line's vertical position in view pixels. It is set to frame.top on the
     * first draw and moves down SPEEN_DISTANCE px per draw.
     */
    private var slideTop: Int = 0
    private val ANIMATION_DELAY = 10L
    private val SPEEN_DISTANCE = 5
    private val MIDDLE_LINE_PADDING = 5
    /**
     * Hint text drawn below the framing rect; callers can replace it.
     */
    var msg = "\u8bf7\u626b\u63cfTFT\u7cfb\u7edf\u4fe1\u606f\u4e2d\u7684\u4e8c\u7ef4\u7801";
    private val TEXT_SIZE = 16
    private val TEXT_PADDING_TOP = 30

    /**
     * The sizes below are dp values multiplied by density. At density 2, the corner arms are 48
     * px, the corner radius is 8 px and the stroke is 1 px.
     */
    private var density: Float = context.applicationContext.resources.displayMetrics.density
    private var screenRate: Float = 24 * density
    private var cornerSize: Float = 0.5f * density
    private val cornerColor = Color.parseColor("#FFFFFF")
    private val cornerColor2 = Color.parseColor("#55FFFFFF")
    private val cornerR: Float = 4 * density
    private val resultColor = Color.parseColor("#b0000000")
    private var isFirst = true



    public override fun onDraw(canvas: Canvas) {
        val frame = CameraManager.get().framingRect
        // Without either rect, nothing is drawn and no redraw is scheduled.
        if (frame == null) {
            return
        }
        val previewFrame = CameraManager.get().framingRectInPreview
        if (previewFrame == null) {
            return
        }
        // The start position depends on the framing rect, which is only read at draw time.
        if (isFirst) {
            isFirst = false;
            slideTop = frame.top;
        }
        val width = canvas.width
        val height = canvas.height

        canvas.save()

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.color = resultColor
        // Four strips darken everything outside the rect: full-width bands above and below it, and
        // side bands from frame.top to frame.bottom + 1. The +1 offsets leave the column at
        // frame.right and the row at frame.bottom undarkened.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom + 1f, paint)
        canvas.drawRect(
            frame.right + 1f, frame.top.toFloat(),
            width.toFloat(), frame.bottom + 1f, paint
        )
        canvas.drawRect(0f, frame.bottom + 1f, width.toFloat(), height.toFloat(), paint)

        val pain = Paint()
        pain.color = cornerColor
        pain.isAntiAlias = true
        pain.style = Paint.Style.STROKE
        pain.strokeWidth = cornerSize

        val pain2 = Paint()
        pain2.color = cornerColor2
        pain2.isAntiAlias = true
        pain2.style = Paint.Style.STROKE
        pain2.strokeWidth = cornerSize

        // Faint border edges between the corners
        canvas.drawLine(frame.left.toFloat() + screenRate, frame.top.toFloat(), frame.right.toFloat() - screenRate, frame.top.toFloat(), pain2)
        canvas.drawLine(frame.left.toFloat() + screenRate, frame.bottom.toFloat(), frame.right.toFloat() - screenRate, frame.bottom.toFloat(), pain2)
        canvas.drawLine(frame.left.toFloat(), frame.top.toFloat() + screenRate, frame.left.toFloat(), frame.bottom.toFloat() - screenRate, pain2)
        canvas.drawLine(frame.right.toFloat(), frame.top.toFloat() + screenRate, frame.right.toFloat(), frame.bottom.toFloat() - screenRate, pain2)


        // Top-left corner
        canvas.drawLine(frame.left.toFloat() + cornerR, frame.top.toFloat(), frame.left.toFloat() + screenRate, frame.top.toFloat(), pain)
        canvas.drawLine(frame.left.toFloat(), frame.top + cornerR, frame.left.toFloat(), frame.top.toFloat() + screenRate, pain)
        // The arc's bounding square is 2 * cornerR wide. The quarter from 180 to 270 degrees joins
        // the two straight arms, which each start cornerR away from the corner.
        canvas.drawArc(RectF(frame.left.toFloat(), frame.top.toFloat(), frame.left.toFloat() + cornerR * 2, frame.top.toFloat() + cornerR * 2), 180f, 90f, false, pain)

        // Top-right corner
        canvas.drawLine(frame.right.toFloat() - cornerR, frame.top.toFloat(), frame.right.toFloat() - screenRate, frame.top.toFloat(), pain)
        canvas.drawLine(frame.right.toFloat(), frame.top + cornerR, frame.right.toFloat(), frame.top.toFloat() + screenRate, pain)
        // Each corner uses the outward-facing quarter of its own square: 270 to 360 degrees here,
        // 0 to 90 at bottom right and 90 to 180 at bottom left.
        canvas.drawArc(RectF(frame.right.toFloat() - cornerR * 2, frame.top.toFloat(), frame.right.toFloat(), frame.top.toFloat() + cornerR * 2), 270f, 90f, false, pain)

        // Bottom-right corner
        canvas.drawLine(frame.right.toFloat() - cornerR, frame.bottom.toFloat(), frame.right.toFloat() - screenRate, frame.bottom.toFloat(), pain)
        canvas.drawLine(frame.right.toFloat(), frame.bottom - cornerR, frame.right.toFloat(), frame.bottom.toFloat() - screenRate, pain)
        canvas.drawArc(RectF(frame.right.toFloat() - cornerR * 2, frame.bottom.toFloat() - cornerR * 2, frame.right.toFloat(), frame.bottom.toFloat()), 0f, 90f, false, pain)

        // Bottom-left corner
        canvas.drawLine(frame.left.toFloat() + cornerR, frame.bottom.toFloat(), frame.left.toFloat() + screenRate, frame.bottom.toFloat(), pain)
        canvas.drawLine(frame.left.toFloat(), frame.bottom - cornerR, frame.left.toFloat(), frame.bottom.toFloat() - screenRate, pain)
        canvas.drawArc(RectF(frame.left.toFloat(), frame.bottom.toFloat() - cornerR * 2, frame.left.toFloat() + cornerR * 2, frame.bottom.toFloat()), 90f, 90f, false, pain)


        // Move the scan line down, wrapping back to the top
        slideTop += SPEEN_DISTANCE
        // For example, with frame.top 100 and frame.bottom 400, slideTop reaches 400 on the 60th
        // step and goes back to 100.
        if (slideTop >= frame.bottom) {
            slideTop = frame.top
        }

        if (scanLine != null) {
            val bitWidth = scanLine!!.width
            // The bitmap is centered horizontally; a 200 px bitmap in a 300 px frame starts at
            // frame.left + 50.
            canvas.drawBitmap(
                scanLine!!, frame.left + (frame.width() - bitWidth) / 2.0f,
                slideTop.toFloat(), paint
            )
        } else {

            // The fallback line is inset MIDDLE_LINE_PADDING px from each side and is cornerSize
            // tall, centered on slideTop.
            var lineRect = RectF(
                frame.left.toFloat() + MIDDLE_LINE_PADDING, slideTop - cornerSize / 2,
                frame.right.toFloat() - MIDDLE_LINE_PADDING, slideTop + cornerSize / 2
            );

            val pain1 = Paint()
            pain1.color = Color.parseColor("#28b4ad")
            pain1.isAntiAlias = true
            pain1.style = Paint.Style.STROKE
            pain1.strokeWidth = cornerSize
            canvas.drawRect(lineRect.left,lineRect.top,lineRect.right,lineRect.bottom,pain1)
        }
        canvas.restore()

        // The points are drawn after the scan line, so they appear on top of it.
        drawPossibleResultPoint(frame, previewFrame, canvas)



        // Hint text below the framing rect
        val textPaint = TextPaint()
        textPaint.color = Color.WHITE
        // The text size is TEXT_SIZE dp scaled by display density, not by the user's font scale.
        textPaint.textSize = TEXT_SIZE * density
        textPaint.alpha = (0xFF)
        // The message wraps to the frame's width, and each line is centered within it.
        val staticLayout = StaticLayout(
            msg, textPaint, frame.right - frame.left,
            Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true
        )

        // This moves the origin so the layout starts at the frame's left edge, TEXT_PADDING_TOP dp
        // below its bottom.
        canvas.translate(frame.left.toFloat(), frame.bottom + TEXT_PADDING_TOP * density)
        staticLayout.draw(canvas)

        // Only the framing rect is redrawn after ANIMATION_DELAY ms, which moves the scan line one
        // step per draw.
        postInvalidateDelayed(
            ANIMATION_DELAY,
            frame.left,
            frame.top,
            frame.right,
            frame.bottom
        )

    }

}

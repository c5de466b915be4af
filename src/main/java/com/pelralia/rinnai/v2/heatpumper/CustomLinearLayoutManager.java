/*
 * Lays out RecyclerView rows along a circular arc: after the normal vertical layout, and again
 * after every scroll, each row's first child is shifted sideways so its position follows a circle
 * through the middle of the left edge and both right-hand corners. onLayoutChildren measures the
 * row height, computes that circle and stores the radius and squared radii in fields.
 * adjustChildren reads those fields, so it depends on an earlier layout pass having filled them.
 * Scrolling reuses them without recomputing.
 */
package com.pelralia.rinnai.v2.heatpumper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Geometry cached by onLayoutChildren, in pixels; all rows are treated as having the first
     * row's height.
     */
    int outerSquare = 0;
    int innerSquare = 0;
    int radius = 0;
    int itemHeight = 0;
    int offSetCx = 0;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Counts attached child views, not adapter items; with none laid out, the cached geometry
        // keeps its old values.
        int itemCount = this.getChildCount();
        if (itemCount > 0) {
            View view = this.getChildAt(0);
            if (view == null) {
                return;
            }
            itemHeight = view.getHeight();
            for (int i = 1; i < itemCount; i++) {
                if(this.getChildAt(i) == null){
                    return;
                }
            }
            // 过 (0,0)、(width, -height/2)、(width, height/2) 三点的圆的半径
            int pointX = getWidth();
            int topPointY = -(getHeight() / 2);
            int bottomPointY = getHeight() / 2;
            // The three-point circle works out to (w² + h²/4) / (2w), with products widened to
            // long before multiplying. For a 300×800 list, (90000 + 160000) / 600 truncates to
            // 416, so the centre lies 416 px right of the left edge, beyond the 300 px width.
            radius = (int) (-(((long) pointX * pointX + (long) topPointY * topPointY) * (0 - bottomPointY) + ((long) pointX * pointX + (long) bottomPointY * bottomPointY) * (topPointY - 0)) / (((long) pointX * bottomPointY - (long) pointX * topPointY) * 2));
            outerSquare = (int) Math.pow(radius, 2);
            // Radius of the circle the rows are placed against, half a row inside the outer one:
            // with 100 px rows, 416 − 50 = 366, squared to 133956.
            innerSquare = (int) Math.pow(radius - itemHeight/2F, 2);
            adjustChildren();
        }
    }

    private void adjustChildren() {
        int itemCount = this.getChildCount();
        if (itemCount == 0) {
            return;
        }
        int deltaH = itemHeight / 2;
        int parentCy = this.getHeight() / 2;
        // How far the circle centre lies past the right edge; 116 in the 300×800 example.
        offSetCx = radius - getWidth();
        for (int i = 0; i < itemCount; i++) {
            // Every laid-out child must be a ViewGroup, and its first child is the view that gets
            // moved; a null row ends the pass.
            ViewGroup viewGroup = (ViewGroup) this.getChildAt(i);
            if (viewGroup == null) {
                return;
            }
            View child = viewGroup.getChildAt(0);
            // Rows lying wholly above the top edge are skipped.
            if (viewGroup.getBottom() >= 0) {
                int oy = viewGroup.getTop() + deltaH - parentCy;
                // Horizontal distance from the circle centre to the inner arc at the row's centre
                // height; past the inner radius the root is NaN, and the cast gives 0.
                int ox = (int) Math.pow(innerSquare - oy * oy, 0.5);

                // Simplifies to radius − ox − deltaH. A row centred on the middle gives ox 366 and
                // x = 416 − 366 − 50 = 0, while one 200 px lower gives ox 306 and x 60, so rows
                // move right as they leave the centre.
                child.setX(getWidth() - (ox - offSetCx) - deltaH);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int s =  super.scrollVerticallyBy(dy, recycler, state);
        // Rows have moved, so their arc offsets are recomputed from the cached geometry.
        adjustChildren();
        return s;
    }
}

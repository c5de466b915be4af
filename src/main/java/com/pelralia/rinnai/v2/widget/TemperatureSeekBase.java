/*
 * An abstract View that reads the display density and then calls the initPaint hook from its
 * constructor, so subclasses build their paints with density already set. It holds one optional
 * callback that can veto an index change before it happens and is told afterwards.
 */
package com.pelralia.rinnai.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

public abstract class TemperatureSeekBase extends View {

    public Pair<Integer, Integer>[] colors = new Pair[]{
            new Pair<Integer, Integer>(6, 0xffd9ef8e),
            new Pair<Integer, Integer>(11, 0xfffed361),
            new Pair<Integer, Integer>(17, 0xffffbc8c),
            new Pair<Integer, Integer>(28, 0xfff291a2)
    };

    protected float density;

    public TemperatureSeekBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        initPaint(context);
    }

    void initPaint(Context context) {
    }

    /**
     * When beforeChanged returns false, the pending change is dropped; afterChanged receives the
     * index now in effect.
     */
    public interface IndexChangedCallback {
        boolean beforeChanged(int nextIndex);

        void afterChanged(int currentIndex);
    }

    IndexChangedCallback callback;

    public void setCallback(IndexChangedCallback callback) {
        this.callback = callback;
    }

    public abstract void setIndex(int index);

    public abstract int getIndex();

}

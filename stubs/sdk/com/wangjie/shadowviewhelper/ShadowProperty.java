// Stand-in for the ShadowViewHelper library (com.wangjie.shadowviewhelper), which no registry serves:
// only the members the app calls. Holds the colour and radius of a view's shadow.
package com.wangjie.shadowviewhelper;

public class ShadowProperty {
    private int shadowColor;
    private int shadowRadius;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }
}

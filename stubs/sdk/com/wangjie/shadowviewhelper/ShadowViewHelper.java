// Stand-in for the ShadowViewHelper library (com.wangjie.shadowviewhelper), which no registry serves:
// only the members the app calls. Gives the view a platform elevation shadow of the property's radius
// instead of the library's drawn shadow.
package com.wangjie.shadowviewhelper;

import android.view.View;

public final class ShadowViewHelper {
    private ShadowViewHelper() {
    }

    public static void bindShadowHelper(ShadowProperty shadowProperty, View view) {
        view.setElevation(shadowProperty.getShadowRadius());
    }
}

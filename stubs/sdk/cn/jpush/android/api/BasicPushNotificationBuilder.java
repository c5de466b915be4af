// Stand-in for the JPush (Jiguang push) SDK's BasicPushNotificationBuilder, which no registry serves:
// only the members the app calls. It holds the status bar icon; the stand-in shows no notification.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}

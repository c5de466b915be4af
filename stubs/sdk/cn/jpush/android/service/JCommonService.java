// Stand-in for the JPush (Jiguang push) SDK's JCommonService, which no registry serves: an empty,
// unbindable service (the app only subclasses it for the manifest).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

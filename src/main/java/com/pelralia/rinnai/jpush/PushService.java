/*
 * Declares a push service subclass of JCommonService with no added behaviour.
 */
package com.pelralia.rinnai.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}

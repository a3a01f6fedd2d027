/*
 * Reports whether a call is ringing or off-hook by reading the call state from the application
 * context's TelephonyManager; an idle state gives false.
 */
package net.bravatix.framework.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import net.bravatix.EhubApplication;

/**
 * 电话状态
 */
public class Phone {

    /**
     * 是否正在通话(响铃或摘机)，取不到状态时为false
     */
    public static boolean isCalling() {
        try {
            TelephonyManager tm = (TelephonyManager) EhubApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            return false;
        }
    }
}

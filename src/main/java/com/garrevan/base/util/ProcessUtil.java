/*
 * Finds this process's name by matching its pid in the system's list of running app processes, and
 * caches the answer in a static field shared by all callers.
 */
package com.garrevan.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {

    /**
     * The name of this process, e.g. "com.obrevel.smart" or "com.obrevel.smart:remote", or null
     * when the system does not list it. With useCache, the first answer is kept.
     */
    public static String getProcessName(boolean useCache, Context context) {
        if (useCache && processName != null) {
            return processName;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // There is no break, so the last entry with this pid wins; when none matches,
                    // the value stored by an earlier call is returned unchanged.
                    processName = info.processName;
                }
            }
        }
        return processName;
    }

    private static String processName;
}

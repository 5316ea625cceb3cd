// Stand-in for the Umeng analytics SDK: the analytics service is not available here, so
// page-session reports do nothing.
package com.umeng.analytics;

import android.content.Context;

/** Analytics hooks; no-ops. */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

// Stand-in for the push-notification SDK: there is no push service here, so initWithContext
// starts nothing and setAppId only keeps the app id.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static String appId;

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String id) {
        appId = id;
    }
}

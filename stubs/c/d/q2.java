// Stand-in for the push-notification SDK (at the name the app calls): there is no push service
// here, so y(Context) starts nothing and L(String) only keeps the app id.
package c.d;

import android.content.Context;

public class q2 {
    public static String appId;

    public static void y(Context context) {
    }

    public static void L(String id) {
        appId = id;
    }
}

// Stand-in for the push-notification SDK (at the name the app calls): there is no push service
// here, so y(Context) and L(String) only keep what they are given.
package c.d;

import android.content.Context;

public class q2 {
    public static Context context;
    public static String appId;

    public static void y(Context c) {
        context = c.getApplicationContext();
    }

    public static void L(String id) {
        appId = id;
    }
}

// Stand-in for the JPush SDK's JPushInterface (not served here): accepts the debug flag and init;
// there is no push service, so no message is ever delivered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}

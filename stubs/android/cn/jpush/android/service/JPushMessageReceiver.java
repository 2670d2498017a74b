// Stand-in for the JPush SDK's JPushMessageReceiver (not served here): a receiver the app
// subclasses; no push message arrives, and any broadcast it gets is ignored.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

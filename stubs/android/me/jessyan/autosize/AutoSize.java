// Stand-in for AndroidAutoSize's AutoSize (not served here): initCompatMultiProcess accepts the application and
// changes nothing; screens keep the platform density (no adaptation to a design width).
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
    }
}

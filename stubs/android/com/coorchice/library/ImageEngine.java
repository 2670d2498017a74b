// Stand-in for SuperTextView (not served here): holds the installed Engine through which SuperTextView.setUrlImage
// loads its image.
package com.coorchice.library;

import android.graphics.drawable.Drawable;

import com.coorchice.library.image_engine.Engine;

public class ImageEngine {
    private static Engine sEngine;

    public interface Callback {
        void onCompleted(Drawable drawable);
    }

    public static void install(Engine engine) {
        sEngine = engine;
    }

    static void load(String url, Callback callback) {
        if (sEngine == null) {
            throw new IllegalStateException("No image engine installed: call ImageEngine.install(engine) first");
        }
        sEngine.load(url, callback);
    }
}

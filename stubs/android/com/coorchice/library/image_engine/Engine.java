// Stand-in for SuperTextView (not served here): the image loader the app installs with ImageEngine.install;
// it loads url and hands the drawable to the callback.
package com.coorchice.library.image_engine;

import com.coorchice.library.ImageEngine;

public interface Engine {
    void load(String url, ImageEngine.Callback callback);
}

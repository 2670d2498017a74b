// Stand-in for EasyFloat's OnInvokeView (not served here): handed the float's inflated layout once, to set it up.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {

    void invoke(View view);
}

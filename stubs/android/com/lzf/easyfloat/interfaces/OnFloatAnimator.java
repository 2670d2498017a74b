// Stand-in for EasyFloat's OnFloatAnimator (not served here): the animations a float's layout plays when it
// appears and before it is removed (null for none).
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;

public interface OnFloatAnimator {

    Animator enterAnim(View view);

    Animator exitAnim(View view);
}

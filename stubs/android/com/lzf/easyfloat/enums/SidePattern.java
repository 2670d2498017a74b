// Stand-in for EasyFloat's SidePattern (not served here): where a dragged float settles; RESULT_SIDE = against the
// nearer left or right screen edge when the drag ends.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_SIDE
}

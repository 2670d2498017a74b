// Stand-in for EasyFloat's ShowPattern (not served here): when an app float is shown; FOREGROUND = only while one
// of the app's activities is started.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    FOREGROUND
}

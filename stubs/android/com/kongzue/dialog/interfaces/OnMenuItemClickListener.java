// Stand-in for kongzue DialogV3's OnMenuItemClickListener (not served here): called with the chosen menu text and
// its index.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {

    void onClick(String text, int index);
}

// Stand-in for NiceSpinner's OnSpinnerItemSelectedListener (not served here): told which entry was picked from
// the drop-down list.
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {

    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}

// Stand-in for RadiusView's RadiusEditText (not served here): a plain EditText; the rounded background comes from
// the layout.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RadiusEditText extends AppCompatEditText {

    public RadiusEditText(Context context) {
        super(context);
    }

    public RadiusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the SignSeekBar library (not served here): a SeekBar whose range is set through
// getConfigBuilder().max(..).min(..).build() and whose progress is set as a float. The listener hears every change
// (fromUser for drags), the value at the end of a drag, and the value once a change is finished.
package com.zhouyou.view.seekbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SignSeekBar extends AppCompatSeekBar {

    private OnProgressChangedListener onProgressChangedListener;

    public SignSeekBar(Context context) {
        super(context);
        init();
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onProgressChangedListener == null) {
                    return;
                }
                onProgressChangedListener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                if (!fromUser) {
                    onProgressChangedListener.getProgressOnFinally(SignSeekBar.this, progress, progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onProgressChangedListener == null) {
                    return;
                }
                int progress = getProgress();
                onProgressChangedListener.getProgressOnActionUp(SignSeekBar.this, progress, progress);
                onProgressChangedListener.getProgressOnFinally(SignSeekBar.this, progress, progress, true);
            }
        });
    }

    public SignConfigBuilder getConfigBuilder() {
        return new SignConfigBuilder(this);
    }

    /**
     * SignSeekBar keeps float progress; this stub rounds to a whole step (2.6 becomes 3), and
     * listeners get that whole number as progressFloat too.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    void applyRange(float min, float max) {
        setMax(Math.round(max));
        // Below Android 8.0 there is no setMin, so the minimum is ignored and the bar starts at 0,
        // unlike SignSeekBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setMin(Math.round(min));
        }
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}

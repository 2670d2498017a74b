/*
 * Turns AppBarLayout offset callbacks into three states: expanded at offset 0, collapsed once the
 * offset reaches the total scroll range, and intermediate in between. Each state is reported
 * through onStateChanged only when it differs from the last one. Every nonzero offset is also
 * passed to the abstract one-argument onOffsetChanged, so subclasses get a per-scroll hook and a
 * transition hook.
 */
package com.elvetra.cfw.callback;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarLayoutStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public class State {
        public static final int EXPANDED = 0;
        public static final int COLLAPSED = 1;
        public static final int INTERMEDIATE = 2;
    }

    /**
     * Starts as INTERMEDIATE, so the first callback at offset 0 still reports EXPANDED.
     */
    private int mCurrentState = State.INTERMEDIATE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset != 0) {
            onOffsetChanged(appBarLayout);
        }
        if (offset == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.INTERMEDIATE) {
                onStateChanged(appBarLayout, State.INTERMEDIATE);
            }
            mCurrentState = State.INTERMEDIATE;
        }
    }

    public abstract void onOffsetChanged(AppBarLayout appBarLayout);

    public void onStateChanged(AppBarLayout appBarLayout, int state) {
    }
}

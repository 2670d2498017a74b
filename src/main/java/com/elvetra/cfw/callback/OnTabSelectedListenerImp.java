package com.elvetra.cfw.callback;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout listener with empty methods, so a user overrides only the ones it needs.
 */
public class OnTabSelectedListenerImp implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

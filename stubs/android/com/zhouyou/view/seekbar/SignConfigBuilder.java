// Stand-in for SignSeekBar's SignConfigBuilder (not served here): collects the range and applies it to its bar
// on build().
package com.zhouyou.view.seekbar;

public class SignConfigBuilder {

    private final SignSeekBar signSeekBar;
    private float min;
    private float max;

    SignConfigBuilder(SignSeekBar signSeekBar) {
        this.signSeekBar = signSeekBar;
        this.max = signSeekBar.getMax();
    }

    public SignConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public SignConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public void build() {
        signSeekBar.applyRange(min, max);
    }
}

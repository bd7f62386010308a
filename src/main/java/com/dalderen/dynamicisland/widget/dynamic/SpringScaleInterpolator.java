package com.dalderen.dynamicisland.widget.dynamic;

import android.animation.TimeInterpolator;

/**
 * Spring overshoot: a damped sine around 1, f(x) = 2^(-10x) * sin((x - factor / 4) * 2π / factor) + 1.
 * It gives 0 at x = 0 and about 1 at x = 1; a smaller factor swings faster and settles sooner.
 */
public class SpringScaleInterpolator implements TimeInterpolator {
    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // With factor 0.5 at x = 0.25: sin(π/2) = 1 and 2^-2.5 ≈ 0.18, so the peak is about 1.18.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}

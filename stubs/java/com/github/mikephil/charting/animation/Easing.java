// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.animation;

public class Easing {
    /**
     * Only EaseInOutQuart is defined here; the library's EasingOption enum lists many easing
     * options.
     */
    public enum EasingOption {
        EaseInOutQuart;

        public float getInterpolation(float input) {
            input *= 2f;
            if (input < 1f) {
                return 0.5f * input * input * input * input;
            }
            input -= 2f;
            return -0.5f * (input * input * input * input - 2f);
        }
    }
}

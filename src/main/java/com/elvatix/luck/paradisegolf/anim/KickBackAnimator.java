package com.elvatix.luck.paradisegolf.anim;

import android.animation.TypeEvaluator;

/**
 * An evaluator that overshoots its end value a little and then settles on it ("back out"
 * easing), so a view slid in with it kicks past its place and springs back.
 * <p>
 * The curve is written in the usual easing form f(t, begin, change, duration) with t the
 * animation time in ms: t = fraction * duration. The duration is the time unit of the curve;
 * when it is not set the fraction itself is used.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    /** How far the curve overshoots (the usual "back" constant, about 10 %). */
    private static final float OVERSHOOT = 1.70158f;

    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    public float getDuration() {
        return mDuration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float d = mDuration > 0 ? mDuration : 1f;
        float t = fraction * d;
        return backOut(t, startValue, endValue - startValue, d);
    }

    /**
     * Back-out easing: begin at t = 0, rises past begin + change, and is exactly
     * begin + change at t = d.
     */
    private static float backOut(float t, float begin, float change, float d) {
        float u = t / d - 1;
        return change * (u * u * ((OVERSHOOT + 1) * u + OVERSHOOT) + 1) + begin;
    }
}

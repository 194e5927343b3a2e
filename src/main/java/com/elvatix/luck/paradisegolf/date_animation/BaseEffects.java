package com.elvatix.luck.paradisegolf.date_animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Base of the entrance effects (Fall, NewsPaper, RotateBottom, ...): each subclass fills the
 * AnimatorSet in {@link #setupAnimation(View)}; {@link #start(View)} first puts the view back to
 * its plain state (no scale, rotation, shift; fully opaque; pivot in the middle), then plays the
 * set. Every start uses a fresh AnimatorSet, so an effect object can be started again.
 */
public abstract class BaseEffects {

    /** Default length of one effect, ms. */
    private static final int DURATION = 700;

    protected long mDuration = DURATION;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    /** Fills {@link #getAnimatorSet()} with the animators for target. */
    protected abstract void setupAnimation(View target);

    /** Plays the effect on view. */
    public void start(View view) {
        AnimatorSet previous = mAnimatorSet;
        mAnimatorSet = new AnimatorSet();
        if (previous.getListeners() != null) {
            for (Animator.AnimatorListener listener : previous.getListeners()) {
                mAnimatorSet.addListener(listener);
            }
        }
        reset(view);
        setupAnimation(view);
        mAnimatorSet.start();
    }

    /**
     * Puts view back to its plain state, with the pivot at its centre (a view not measured yet
     * keeps the default pivot, which is its centre too).
     */
    public void reset(View view) {
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() / 2.0f);
        }
        ViewHelper.setAlpha(view, 1);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setRotation(view, 0);
        ViewHelper.setRotationX(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setTranslationX(view, 0);
        ViewHelper.setTranslationY(view, 0);
    }

    /** Stops a running effect. */
    public void cancel() {
        mAnimatorSet.cancel();
    }

    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.addListener(listener);
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public long getDuration() {
        return mDuration;
    }

    /** Length of the main part of the effect, ms (fade-ins run half as long again). */
    public BaseEffects setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }
}

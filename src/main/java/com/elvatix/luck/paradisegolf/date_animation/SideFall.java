/*
 * Drops the target in at an angle: it shrinks from 2x to normal size, untilts from 25 degrees and
 * slides 80 pixels left into place, while alpha fades in over 1.5 times mDuration.
 */
package com.elvatix.luck.paradisegolf.date_animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {

		getAnimatorSet().playTogether(

				ObjectAnimator.ofFloat(target, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "scaleY", 2, 1.5f, 1).setDuration(mDuration), ObjectAnimator.ofFloat(target, "rotation", 25, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "translationX", 80, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2));
	}

}

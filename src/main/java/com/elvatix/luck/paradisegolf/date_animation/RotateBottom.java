/*
 * Flips the target up from below: it rotates about the X axis from 90 degrees to flat while
 * sliding up 300 pixels, fading in over 1.5 times mDuration.
 */
package com.elvatix.luck.paradisegolf.date_animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {

		getAnimatorSet().playTogether(

				ObjectAnimator.ofFloat(target, "rotationX", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "translationY", 300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2));

	}
}

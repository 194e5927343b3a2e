/*
 * Swings the target in from the left: it rotates about the Y axis from 90 degrees to flat while
 * sliding 300 pixels rightward, fading in over 1.5 times mDuration.
 */
package com.elvatix.luck.paradisegolf.date_animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {

		getAnimatorSet().playTogether(

				ObjectAnimator.ofFloat(target, "rotationY", 90, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(target, "translationX", -300, 0).setDuration(mDuration), ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2));

	}
}

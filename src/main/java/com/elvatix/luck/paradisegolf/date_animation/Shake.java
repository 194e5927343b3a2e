/*
 * Jiggles the target sideways: ofFloat spaces the listed translationX values evenly across
 * mDuration, swinging between about -25 and 25 and ending at 0.
 */
package com.elvatix.luck.paradisegolf.date_animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {

		getAnimatorSet()
				.playTogether(
						ObjectAnimator.ofFloat(target, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0).setDuration(mDuration));
	}

}

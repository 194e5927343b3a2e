/*
 * Drops the target into place: both axes shrink from 2x through 1.5x to normal size while alpha
 * fades in over 1.5 times mDuration.
 */
package com.elvatix.luck.paradisegolf.date_animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {

		getAnimatorSet()
				.playTogether(
						ObjectAnimator.ofFloat(target, "scaleX", 2, 1.5f, 1).setDuration(mDuration),
						ObjectAnimator.ofFloat(target, "scaleY", 2, 1.5f, 1).setDuration(mDuration),
						ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration * 3 / 2));
	}

}

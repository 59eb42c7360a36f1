/*
 * Runs a list of animation controllers one after another, starting each one when the previous one
 * reports completion. The chain registers itself as a listener on every controller it holds, so
 * onAnimationComplete can advance currentAnimation. When the last controller finishes, the chain
 * either wraps to the first (if repeat is set) or marks itself inactive and notifies its own
 * listeners. Frame updates, stop and resume are forwarded only to the current controller.
 */
package com.alriria.engine.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationChain extends AnimationController implements
		AnimationEventListener {
	private boolean repeat;
	private boolean animationActive;
	private AnimationController currentAnimation;
	private List<AnimationController> animationChain = new ArrayList<AnimationController>();

	public AnimationChain() {
	}

	public AnimationChain(boolean repeat) {
		this.repeat = repeat;
	}

	public void add(AnimationController controller) {
		// Without this registration the chain would never learn that the controller finished and
		// would stall on it.
		controller.addAnimationListener(this);
		animationChain.add(controller);
	}

	public AnimationController getFirstAnimation() {
		if (animationChain.size() > 0)
			return animationChain.get(0);
		else
			return null;
	}

	public AnimationController getNextAnimation(AnimationController controller) {
		// indexOf finds the first match, so a controller added twice always advances from its
		// first position; an unknown controller gives -1 and therefore no next one.
		int index = animationChain.indexOf(controller);
		if (index >= 0 && index + 1 < animationChain.size()) {
			return animationChain.get(index + 1);
		} else {
			return null;
		}
	}

	@Override
	public void onAnimationComplete(AnimationController controller) {
		AnimationController nextAnimation = getNextAnimation(controller);
		// With repeat set, a completion from a controller missing from the chain also restarts the
		// chain from its first entry.
		if (nextAnimation == null && repeat) {
			nextAnimation = getFirstAnimation();
		}
		if (nextAnimation != null) {
			currentAnimation = nextAnimation;
			currentAnimation.startAnimation();
		} else {
			animationActive = false;
			onAnimationCompleted(this);
		}
	}

	public void remove(AnimationController controller) {
		controller.removeAnimationListener(this);
		animationChain.remove(controller);
	}

	@Override
	public void reset() {
		// Only the children are reset; currentAnimation and the active flag keep their values.
		for (AnimationController controller : animationChain) {
			controller.reset();
		}
	}

	@Override
	public void resumeAnimation() {
		if (currentAnimation != null) {
			animationActive = true;
			currentAnimation.resumeAnimation();
		}
		super.resumeAnimation();
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	@Override
	public void startAnimation() {
		currentAnimation = getFirstAnimation();
		if (currentAnimation != null) {
			animationActive = true;
			currentAnimation.startAnimation();
		}
		super.startAnimation();
	}

	@Override
	public void stopAnimation() {
		if (animationActive && currentAnimation != null) {
			currentAnimation.stopAnimation();
			animationActive = false;
		}
		super.stopAnimation();
	}

	@Override
	public void update(long timeSinceLastUpdate) {
		if (animationActive) {
			if (currentAnimation != null)
				currentAnimation.update(timeSinceLastUpdate);
		}
	}
}

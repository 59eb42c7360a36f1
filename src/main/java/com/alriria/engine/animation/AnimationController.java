/*
 * Base animation type that holds active and paused flags and a list of completion listeners;
 * subclasses override the lifecycle hooks and update, which does nothing here. The flags are
 * volatile so that a value written on one thread is seen by another thread reading it.
 */
package com.alriria.engine.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationController {
	private volatile boolean isActive;
	private volatile boolean isPaused;
	
	private List<AnimationEventListener> animationListeners =
					new ArrayList<AnimationEventListener>();
	
	public void addAnimationListener(AnimationEventListener eventListener) {
		animationListeners.add(eventListener);
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public boolean isPaused() {
		return isPaused;
	}
	
	/**
	 * The finishing animation passes itself here, and each registered listener is told in
	 * registration order.
	 */
	public void onAnimationCompleted(AnimationController animation) {
		for (AnimationEventListener listener : animationListeners) {
			listener.onAnimationComplete(animation);
		}
	}
	
	public void onThreadStart () {
	}

	public void onThreadStop () {
	}
	
	public void pauseAnimation() { 
		isPaused = true;
		// This calls the overridable stopAnimation, so a subclass's own stop logic also runs when
		// pausing; paused stays true while active becomes false.
		stopAnimation();
	}
	
	public void removeAnimationListener(AnimationEventListener eventListener) {
		animationListeners.remove(eventListener);
	}
	
	public void reset() { }
	
	public void resumeAnimation() { 
		isPaused = false;
		isActive = true;
	}
	
	public void setPaused(boolean paused) {

		isPaused = paused;
	}
	
	public void startAnimation() { 
		isActive = true;
	}
	
	public void stopAnimation() { 
		isActive = false;
	}
	
	
	public void update(long timeSinceLastUpdate) { }
}

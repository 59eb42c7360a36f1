package com.alriria.engine.animation;

/**
 * The <code>DelayController</code> class allows for delaying an action 
 * for a specified amount of time. 
 */
public class DelayController extends AnimationController {
	private int delayTime;
	private long elapsedTime;
	private boolean animationActive;

	/**
	 * Creates a new <code>DelayController</code> instance with no initial 
	 * delay.
	 */
	public DelayController() {
		delayTime = 0;
	}

	/**
	 * Creates a new <code>DelayController</code> instance whose initial delay
	 * time is specified by the <code>time</code> parameter.
	 * 
	 * @param time the initial delay time in milliseconds
	 */
	public DelayController(int time) {
		// Time is in milliseconds. Zero or a negative value completes on the first active update.
		delayTime = time;		
	}
	
	/**
	 * Gets the time in milliseconds that the animation controller will delay. 
	 * 
	 * @return the delay time in milliseconds.
	 */
	public int getDelayTime() {
		return delayTime;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void resumeAnimation() {
		animationActive = true;
		super.resumeAnimation();
	}
	
	/**
	 * Sets the time in milliseconds that the animation controller will delay.
	 * 
	 * @param time the delay time in milliseconds.
	 */
	public void setDelayTime(int time) {
		delayTime = time;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void startAnimation() {
		// Starting restarts the countdown. Resuming keeps the time already counted.
		elapsedTime = 0;
		animationActive = true;
		super.startAnimation();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void stopAnimation() { 
		animationActive = false;
		super.stopAnimation();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void update(long elapsedTimeMsec) {
		if (animationActive) {
			elapsedTime += elapsedTimeMsec;

			// The flag is cleared before the callback, so completion fires only once per start.
			// The callback may restart the delay.
			if (elapsedTime >= delayTime) {
				animationActive = false;
				onAnimationCompleted(this);
			}	
		}
	}
}

package com.alriria.engine.animation;

import android.util.Log;

import com.alriria.util.CommonThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread that drives every controller each loop. Adds and removes are queued and applied at the
 * start of the next loop, so the lists are never changed while being iterated.
 */
public class AnimationManager extends CommonThread {
	private static final String LOG_TAG = "AnimationManager";
	private static long MAX_THREAD_STOP_TIME = 1000;
	
	private volatile boolean controllersChanged =false;
	private long lastUpdateTime;
	private long timeSinceLastUpdate;
	
	private List<AnimationController> animationControllerList =
					new ArrayList<AnimationController>();
	private List<GameController> gameControllerList =
					new ArrayList<GameController>();
	private List<AnimationController> animationControllersToAdd =
					new ArrayList<AnimationController>();
	private List<AnimationController> animationControllersToRemove =
					new ArrayList<AnimationController>();
	private List<GameController> gameControllersToAdd =
					new ArrayList<GameController>();
	private List<GameController> gameControllersToRemove =
					new ArrayList<GameController>();
	
	
	/**
	 * Constructs a AnimationManager using the default thread 
	 * priority
	 */
	public AnimationManager() { 
		
	}
	
	/**
	 * Constructs a AnimationManager using the passed thread 
	 * priority
	 * 
	 * @param threadPriority
	 */
	public AnimationManager(int threadPriority) { 
		super(threadPriority);
	}
	
	/**
	 * Adds are applied before removes. A controller queued for both in one batch therefore ends up
	 * absent.
	 */
	private synchronized void updateControllers() {
		for (GameController controller : gameControllersToAdd) {
			gameControllerList.add(controller);
		}
		for (GameController controller : gameControllersToRemove) {
			gameControllerList.remove(controller);
		}
		for (AnimationController controller : animationControllersToAdd) {
			animationControllerList.add(controller);
		}
		for (AnimationController controller : animationControllersToRemove) {
			animationControllerList.remove(controller);
		}
		gameControllersToAdd.clear();
		gameControllersToRemove.clear();
		animationControllersToAdd.clear();
		animationControllersToRemove.clear();
	}
	
	/**
	 * Adds an AnimationController to the AnimationManager
	 * 
	 * @param controller
	 */
	public synchronized AnimationController add(AnimationController controller) {
		// Until the next loop, the new controller is not reached by update, pause, resume or stop
		// calls.
		controllersChanged = true;
		animationControllersToAdd.add(controller);
		return controller;
	}
	
	
	/** 
	 * Adds a GameController to the AnimationManager
	 * 
	 * @param controller
	 */
	public synchronized GameController add(GameController controller) {
		controllersChanged = true;
		gameControllersToAdd.add(controller);
		return controller;
	}
	
	
	/**
	 * Override of onThreadStart in CommonThread
	 */
	@Override
	public synchronized void onThreadStart () {
		for (GameController controller: gameControllerList) {
			controller.onThreadStart();
		}
		for (AnimationController controller: animationControllerList) {
			controller.onThreadStart();
		}
	}
	
	
	/**
	 * Override of onThreadStop in CommonThread
	 */
	@Override
	public synchronized void onThreadStop () {
		for (GameController controller : gameControllerList) {
			controller.onThreadStop();
		}
		for (AnimationController controller : animationControllerList) {
			controller.onThreadStop();
		}
	}
	

	/**
	 * Pauses or resumes all Animations
	 * 
	 * @param pause
	 */
	public synchronized void pauseAnimations(boolean pause) {
		
		Log.i(LOG_TAG, "Pause Animations");
		// Pausing touches only active controllers, and unpausing only paused ones. Controllers
		// that were already stopped stay stopped.
		if (pause) {
			for (GameController controller : gameControllerList) {
				if (controller != null && controller.isActive())
					controller.pauseAnimation();
			}
			for (AnimationController controller : animationControllerList) {
				if (controller != null && controller.isActive())
					controller.pauseAnimation();
			}
			
		} else {
			for (GameController controller : gameControllerList) {
				if (controller != null && controller.isPaused())
					controller.resumeAnimation();
			}
			for (AnimationController controller : animationControllerList) {
				if (controller != null && controller.isPaused())
					controller.resumeAnimation();
			}
		}
	}
	
	/**
	 * Removes an AnimationController from the AnimationManager
	 * 
	 * @param controller
	 */
	public synchronized void remove(AnimationController controller) {
		controllersChanged = true;
		animationControllersToRemove.add(controller);
	}
	
	
	/**
	 * Removes a GameController from the AnimationManager
	 * 
	 * @param controller
	 */
	public synchronized void remove(GameController controller) {
		controllersChanged = true;
		gameControllersToRemove.add(controller);
	}
	
	
	/**
	 * Resumes all GameControllers and AnimationControllers
	 */
	public synchronized void resumeAnimations() {
		// Unlike pauseAnimations(false), this resumes every controller whether or not it was
		// paused.
		for (GameController controller : gameControllerList) {
			if (controller != null) {
				
				controller.resumeAnimation();
			}
		}
		for (AnimationController controller : animationControllerList) {
			if (controller != null)
				controller.resumeAnimation();
		}
	}
	
	/**
	 * Attempts to start the animation thread
	 */
	public void startAnimationThread() {
		// Baseline for the elapsed time measured in the first loop, set before it can run.
		lastUpdateTime = getTime();
		startThread();
	}

	/**
	 * Attempts to stop the animation thread
	 */
	public void stopAnimationThread() {
		stopThread(MAX_THREAD_STOP_TIME);
	}
	
	
	/**
	 * Stops all GameControllers and AnimationControllers
	 */
	public synchronized void stopAnimations() {
		for (GameController controller: gameControllerList) {
			controller.stopAnimation();
		}
		for (AnimationController controller: animationControllerList) {
			controller.stopAnimation();
		}
	}
	
	/**
	 * Continuously called by CommonThread
	 * 
	 * Used for updating the various GameControllers and AnimationControllers
	 */
	@Override
	protected void threadLoop() {
		long time = getTime();

		// Elapsed time since the previous loop goes to every controller. Game controllers are
		// updated before animation controllers.
		timeSinceLastUpdate = getTime() - lastUpdateTime;
		
		lastUpdateTime = time;
		
		// Pending adds and removes are applied before this loop iterates the lists.
		// The flag is cleared first, so a change queued while they are applied is kept for the
		// next loop.
		if (controllersChanged) {
			controllersChanged = false;
			updateControllers();
		}

		for (GameController controller : gameControllerList) {
			if (controller != null)
				controller.update(timeSinceLastUpdate);
		}
		for (AnimationController controller : animationControllerList) {
			if (controller != null)
				controller.update(timeSinceLastUpdate);;		
		}
	}
}

package com.alriria.engine.scene;

/**
 * An object housing the scene graph and related data. This provides
 * more or less a wrapper around SceneData.
 *
 */
public class SceneRenderer {

	private static final String LOG_TAG = "SceneRenderer";

	private volatile boolean updatesDisabled = false;
	private volatile boolean updating = false;

	// Underlying scene data for the rendering system
	private SceneData sceneData;


	/**
	 * Constructor
	 * @param sceneData
	 */
	public SceneRenderer(SceneData sceneData) {
		this.sceneData = sceneData;
	}


	/**
	 * Return the root object of the scene
	 * @return
	 */
	public SceneObject getRootObject() {
		SceneObject returnObject = null;
		if (sceneData != null) {
			returnObject = sceneData.getRootObject();
		}
		return returnObject;
	}


	/**
	 * Returns true if the renderer is updating, else false
	 * @return
	 */
	public boolean isUpdating() {
		return updating;
	}


	/**
	 * Sets whether or not updates are disabled
	 * @param disableUpdates
	 */
	public void setUpdatesDisabled(boolean disableUpdates) {
		updatesDisabled = disableUpdates;
	}


	/**
	 * Triggers updating the scene graph for rendering
	 */
	public synchronized void triggerUpdate() {
		// While disabled, nothing is touched, so queued changes and pending coords wait until
		// updates are re-enabled.
		if (!updatesDisabled) {
			// isUpdating reads this flag without taking the lock, so it can be polled while a pass
			// runs.
			updating = true;
			// Requires sceneData with a camera and root object; only getRootObject checks
			// sceneData for null.
			sceneData.getCamera().triggerUpdate();
			sceneData.getRootObject().triggerUpdate();
			updating = false;
		}
	}


	/**
	 * Applies the triggered updates to the scene graph
	 */
	public synchronized void update() {
		if (!updatesDisabled) {
			updating = true;
			sceneData.getCamera().update();
			sceneData.getRootObject().update();
			updating = false;
		}
	}


	/**
	 * Return true if disabled, else false
	 * @return
	 */
	public boolean updatesDisabled() {
		return updatesDisabled;
	}

}

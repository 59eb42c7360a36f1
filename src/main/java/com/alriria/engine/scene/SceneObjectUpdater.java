package com.alriria.engine.scene;

/**
 * Broad class used to track updates to scene object graph
 *
 */
public class SceneObjectUpdater {

	/**
	 * NONE is only the field default. The update loops ignore any state other than ADD or REMOVE.
	 */
	public static final int UPDATE_STATE_NONE = 0;
	public static final int UPDATE_STATE_ADD = 1;
	public static final int UPDATE_STATE_REMOVE = 2;

	public SceneObject objectToUpdate;
	public int updateState = UPDATE_STATE_NONE;


	/**
	 * Constructor
	 */
	public SceneObjectUpdater(SceneObject objectToUpdate, int updateState) {
		this.objectToUpdate = objectToUpdate;
		this.updateState = updateState;
	}

}

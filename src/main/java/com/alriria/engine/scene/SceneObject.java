package com.alriria.engine.scene;

import android.util.Log;

import com.alriria.engine.model.Model;
import com.alriria.engine.model.ModelLibrary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Base scene graph object
 *
 */
public abstract class SceneObject {

	/**
	 * Children and transforms are double-buffered. Mutators edit the new* lists at once and queue
	 * a request. triggerUpdate replays the queue onto the lists that update() walks.
	 */
	private static final String LOG_TAG = "SceneObject";

	// Name of the object for display in debugging, etc.
	private String name;

	// Hidden state
	private volatile boolean hidden = false;


	// List of child objects
	private ArrayList<SceneObject> childList = new ArrayList<SceneObject>();
	/**
	 * transformList is read by triggerUpdate and update. newTransformList reflects adds and
	 * removes at once, as newChildList does for children.
	 */
	private ArrayList<SceneTransformation> transformList = new ArrayList<SceneTransformation>();
	private ArrayList<SceneObject> newChildList = new ArrayList<SceneObject>();
	private ArrayList<SceneTransformation> newTransformList = new ArrayList<SceneTransformation>();

	// List of children that need to be updated
	private Queue<SceneObjectUpdater> childrenToUpdate = new LinkedList<SceneObjectUpdater>();
	/**
	 * Requests are replayed in FIFO order, so an add followed by a remove of the same object
	 * before triggerUpdate leaves it out of the list.
	 */
	private Queue<SceneObjectUpdater> transformsToUpdate = new LinkedList<SceneObjectUpdater>();


	/**
	 * Default constructor
	 */
	public SceneObject(String objectName) {
		name = objectName;
	}


	/**
	 * Copy constructor
	 */
	public SceneObject( SceneObject sourceObject  ) {
		// Only the name is copied. Children, transforms, pending requests and the hidden flag
		// start empty or false.
		this.name = sourceObject.name;
	}


	/**
	 * Checks the current state of children in list and updates correctly.
	 */
	private synchronized void updateChildList() {

		SceneObjectUpdater childUpdate;

		// Add/remove updates
		while ( !childrenToUpdate.isEmpty() ) {

			childUpdate = childrenToUpdate.remove();

			// Add
			if ( childUpdate.updateState == SceneObjectUpdater.UPDATE_STATE_ADD) {
				Log.i(LOG_TAG, "Add Object: " + childUpdate.objectToUpdate.getName() );
				// Duplicates are not checked. Adding the same object twice lists it twice, and one
				// remove drops only one copy.
				childList.add( childUpdate.objectToUpdate );
			}
			// Remove
			else if ( childUpdate.updateState == SceneObjectUpdater.UPDATE_STATE_REMOVE ) {
				childList.remove(childUpdate.objectToUpdate);
			}
		}
	}


	/**
	 * Checks the current state of transformations in list and updates correctly.
	 */
	private synchronized void updateTransformList() {

		// Add/remove updates
		while ( !transformsToUpdate.isEmpty() ) {

			SceneObjectUpdater tempObjUpdater = transformsToUpdate.remove();

			// Entries whose object is not a SceneTransformation are dropped without effect.
			if ( tempObjUpdater.objectToUpdate instanceof SceneTransformation ) {
				SceneTransformation transformToUpdate = (SceneTransformation) tempObjUpdater.objectToUpdate;

				// Add
				if (tempObjUpdater.updateState == SceneObjectUpdater.UPDATE_STATE_ADD) {
					transformList.add(transformToUpdate);
				}
				// Remove
				else if (tempObjUpdater.updateState == SceneObjectUpdater.UPDATE_STATE_REMOVE) {
					transformList.remove(transformToUpdate);
				}
			}
		}
	}


	/**
	 * newChildList sees the object immediately. childList, which update walks, only sees it after
	 * the next triggerUpdate.
	 */
	public synchronized void addChild(SceneObject objectToAdd) {
		newChildList.add(objectToAdd);
		childrenToUpdate.add(new SceneObjectUpdater(objectToAdd, SceneObjectUpdater.UPDATE_STATE_ADD));
	}


	public synchronized void addTransform(SceneTransformation transformToAdd) {
		newTransformList.add(transformToAdd);
		transformsToUpdate.add(new SceneObjectUpdater(transformToAdd, SceneObjectUpdater.UPDATE_STATE_ADD));
	}


	/**
	 * Adds the model files of this object and its children to the set
	 *
	 * @param modelFileSet
	 */
	public void buildModelFileSet(Set<String> modelFileSet) {
		Log.i(LOG_TAG, "buildModelFileSet - SceneObject: " + name);
		// Walks newChildList, so children added since the last triggerUpdate are included.
		for (SceneObject tempSceneObj : newChildList ) {
			tempSceneObj.buildModelFileSet(modelFileSet);
		}
	}


	/**
	 * Build
	 */
	public Model buildObjectModel(ModelLibrary objectModelLibrary) {
		return new Model();
	}


	public abstract SceneObject copy();


	/**
	 * Returns the unfiltered child list
	 */
	public List<SceneObject> getChildList() {
		// Return list of (slow) updated children
		return childList;
	}


	public String getName() {
		return name;
	}





	/**
	 * Returns the child list including (potentially) new items.
	 * @return
	 */
	public List<SceneObject> getNewChildList() {
		// Returns the live list, not a copy; edits made through it are not queued.
		return newChildList;
	}


	/**
	 * Returns true if the object is hidden, else false
	 * @return
	 */
	public boolean isHidden() {
		return hidden;
	}


	/**
	 * Removes all child objects
	 */
	public synchronized void removeAllChildren() {
		// Iterate over a copy, removeChild modifies newChildList
		for ( SceneObject tempObject: new ArrayList<SceneObject>(newChildList) ) {
			removeChild( tempObject );
		}
		// removeChild does not modify childList, so it can be iterated directly. This queues
		// removal of children whose add was already applied.
		for ( SceneObject tempObject: childList ) {
			removeChild( tempObject );
		}
	}


	/**
	 * Removes all transformation objects
	 */
	public synchronized void removeAllTransforms() {
		// Iterate over a copy, removeTransform modifies newTransformList
		for ( SceneTransformation tempTransform: new ArrayList<SceneTransformation>(newTransformList) ) {
			removeTransform( tempTransform );
		}
		// Same as for children; removeTransform leaves transformList untouched.
		for ( SceneTransformation tempTransform: transformList ) {
			removeTransform( tempTransform );
		}
	}


	public synchronized void removeChild(SceneObject objectToRemove) {
		newChildList.remove(objectToRemove);
		childrenToUpdate.add(new SceneObjectUpdater(objectToRemove, SceneObjectUpdater.UPDATE_STATE_REMOVE));
	}


	public synchronized void removeTransform(SceneTransformation transformToRemove) {
		newTransformList.remove(transformToRemove);
		transformsToUpdate.add( new SceneObjectUpdater(transformToRemove, SceneObjectUpdater.UPDATE_STATE_REMOVE) );
	}


	/**
	 * Sets the hidden state of the object
	 * @param hiddenState
	 */
	public void setHidden(boolean hiddenState) {
		hidden = hiddenState;
	}


	public void setName(String nameString) {
		name = nameString;
	}


	@Override
	public String toString() {
		return name;
	}


	/**
	 * Processes buffered changes and copies them to the variables used for rendering,
	 * then triggers updates on transforms and children.
	 */
	public void triggerUpdate() {

		// Do updates here - add/delete from list, etc.
		updateChildList();
		// Both queues are drained before recursing, so objects added since the last cycle get
		// triggerUpdate in this same pass.
		updateTransformList();

		// Triggers updates on children
		for ( SceneTransformation transform: transformList ) {
			transform.triggerUpdate();
		}

		for ( SceneObject object: childList ) {
			object.triggerUpdate();
		}

	}


	/**
	 * Triggers a cycle of updates on the transforms and children of the object.
	 */
	public void update() {

		// Triggers updates on transforms
		for ( SceneTransformation transform: transformList ) {
			// The queues are not drained here; list membership only changes during triggerUpdate.
			transform.update();
		}

		// Triggers updates on children
		for ( SceneObject object: childList ) {
			object.update();
		}

	}

}

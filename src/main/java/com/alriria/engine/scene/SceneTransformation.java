package com.alriria.engine.scene;

import com.alriria.engine.scene.data.TransformationData;

/**
 * Transformations can be nested to provide correct rotation, etc. of objects
 *
 */
public class SceneTransformation extends SceneObject {

	private static final String LOG_TAG = "SceneTransformation";

	private TransformationData transformationData;


	/**
	 * Default Constructor
	 */
	public SceneTransformation(String name) {
		super(name);
		init();
	}



	/**
	 * Constructor including TransformationData object
	 */
	public SceneTransformation(String name, TransformationData transformationData) {
		super(name);
		this.transformationData = transformationData;
		init();
	}



	/**
	 * Copy constructor
	 */
	public SceneTransformation( SceneTransformation sourceObject ) {

		super(sourceObject);

		// Copy source if needed
		if (sourceObject.transformationData != null) {
			// The data is duplicated through its own copy() rather than shared. Children and
			// transforms are not copied.
			transformationData = (TransformationData) sourceObject.transformationData.copy();
		}
	}



	private void init() {

	}



	@Override
	public SceneTransformation copy() {

		return new SceneTransformation(this);
	}



	/**
	 * Return the transformation data or null if not set
	 * @return
	 */
	public TransformationData getTransformationData() {
		return transformationData;
	}



	@Override
	public String toString() {
		// The name-only constructor leaves the data null.
		return String.valueOf(transformationData);
	}



	@Override
	public void triggerUpdate() {
		// Requires transformationData; the name-only constructor leaves it null. The transform's
		// own data advances before its children and nested transforms.
		transformationData.triggerUpdate();
		super.triggerUpdate();
	}



	@Override
	public void update() {
		// Same order as triggerUpdate: this transform's data is applied before anything it
		// contains.
		transformationData.update();
		super.update();
	}



}

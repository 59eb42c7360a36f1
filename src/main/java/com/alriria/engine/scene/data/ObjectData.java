package com.alriria.engine.scene.data;

/**
 * Base class for all model buffer objects, this class stores a name for the
 * model.
 * 
 */

public class ObjectData {

	private String name;

	public ObjectData() {
	}

	public ObjectData(final ObjectData binaryDataObject) {
		this(binaryDataObject, false);
	}

	/**
	 * Neither the source nor the copy flag is used, so a copy's name starts out null.
	 */
	public ObjectData(final ObjectData binaryDataObject, final boolean copy) {
		
	}
	
	/**
	 * These base hooks do nothing; subclasses override the ones they support.
	 */
	public void clear() {
		
	}
	
	public ObjectData copy() {
		return copy(false);
	}

	public ObjectData copy(final boolean copy) {
		return new ObjectData(this, copy);
	}

	/**
	 * Returns the unique name of the model
	 * 
	 * @return Unique name of the model
	 */
	public String getName() {
		return name;
	}

	public void incData(ObjectData data) {
		
	}

	public void multData(ObjectData data) {
		
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void triggerUpdate() {
		
	}
	
	public void update() {
		
	}
	
	public void updateData(ObjectData data) {
		
	}	
}

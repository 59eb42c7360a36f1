package com.alriria.engine.scene.data;

/**
 * Base class for all model type buffer objects. This class contains a
 * reference to the corresponding material for the model object.
 * 
 */

public class ModelData extends ObjectData {

	/** Material object corresponding to this model */
	private MaterialData materialData;
	
	public ModelData() {
		
	}
	
	public ModelData(final ModelData modelData) {
		this(modelData, false);
	}
	
	/**
	 * The copy flag has no effect here. The material is always shared by reference with the
	 * source.
	 */
	public ModelData(final ModelData modelData, final boolean copy) {
		materialData = modelData.materialData;
	}

	@Override	
	public ObjectData copy(boolean copy) {
		return new ModelData(this, copy);
	}
	
	/**
	 * Gets the material for this model
	 * 
	 * @return MaterialData representing the material
	 */
	public MaterialData getMaterialData() {
		// May be null when no material has been set.
		return materialData;
	}

	/**
	 * Set the material for this model
	 * 
	 * @param materialData
	 *            Material associated with this model
	 */
	public void setMaterialData(final MaterialData materialData) {
		this.materialData = materialData;
	}
	
	@Override
	public void update() {
		
	}
	
	@Override
	public void triggerUpdate() {
		
	}
}

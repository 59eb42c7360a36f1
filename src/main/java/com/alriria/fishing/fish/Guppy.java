/*
 * Describes the guppy as a Fish with zero value and zero weight. Its single constructor always
 * passes weight 0 and modifier 1.0, so no random roll ever happens. It overrides the model offsets
 * but not the chum methods, which therefore come from Fish.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;

public class Guppy extends Fish
{
	public static final String NAME = "Guppy";
	public static final String ID = "guppy";
	
	private static final int VALUE = 0,
							 WEIGHT = 0;
	
	private static final float FIGHT = 0.3f,
							   MODEL_SCALE = 0.01f,
							   MODEL_OFFSET = 1.5f,
							   MODEL_Z_OFFSET = -0.1f,
	                           MODEL_X_OFFSET = 0.1f;
	
	public static final String MODEL_FOLDER = "models/fish/guppy";
	
	private static final String TEXTURE_IMAGE = "guppy_0256x0128.png";
	
	public Guppy(ModelLibrary modelLibrary)
	{
		super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(), 1.0f, modelLibrary, 
				MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
	}
	
	private static int getFishWeight()
	{
		return WEIGHT;
	}

	@Override
	public int getStandardWeight()
	{
		return WEIGHT;
	}

	@Override
	public String getId()
	{
		return ID;
	}
	
	@Override
	public float getModelXOffset()
	{
		return MODEL_X_OFFSET;
	}
	
	@Override
	public float getModelZOffset()
	{
		return MODEL_Z_OFFSET;
	}
}

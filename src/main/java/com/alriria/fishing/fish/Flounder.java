/*
 * Describes the flounder species for Fish, passing fixed value, fight, standard weight and model
 * settings, plus a null texture name, to the Fish constructor. The short constructor passes -1 to
 * request a random weight, and any other weight is kept. No model offset or chum methods are
 * overridden, so those come from Fish.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Flounder extends Fish
{
	public static final String NAME = "Flounder";
	public static final String ID = "flounder";
	
	private static final int VALUE = 10,
							 WEIGHT = 5;
	
	private static final float FIGHT = 0.5f,
							   MODEL_SCALE = 0.5f,
							   MODEL_OFFSET = 2.5f;
	
	public static final String MODEL_FOLDER = "models/fish/flounder";
	
	private static final String TEXTURE_IMAGE = null;
	
	public Flounder(ModelLibrary modelLibrary)
	{
		this(modelLibrary, 1.0f, -1);
	}
	
	public Flounder(ModelLibrary modelLibrary, float weightModifier, int weight) 
	{
		super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(weightModifier, weight), weightModifier, modelLibrary, 
				MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
	}
	
	/**
	 * The modifier only scales a random roll, and an explicit weight skips it entirely.
	 */
	private static int getFishWeight(float weightModifier, int weight)
	{
		if (weight < 0)
		{	
			final int rand = FishWeight.getRandomWeight(1, 6, 10, 0, 2);
			
			return (int)(rand * weightModifier);
		}
		
		return weight;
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
}

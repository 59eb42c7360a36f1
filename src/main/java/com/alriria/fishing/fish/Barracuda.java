/*
 * Describes the barracuda species for Fish, passing its fixed value, fight, standard weight, model
 * and texture settings to the Fish constructor along with a weight chosen for each instance. The
 * one-argument constructor passes modifier 1.0 and weight -1, so getFishWeight rolls a random
 * weight, while the other constructor accepts a known weight. The overrides supply the model
 * offsets and chum settings.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Barracuda extends Fish
{
	public static final String NAME = "Barracuda";
	public static final String ID = "barracuda";
	
	private static final int VALUE = 700,
							 WEIGHT = 50,
							 CHUM_CONSUMPTION_AMOUNT = 4;
	
	private static final float FIGHT = 3.0f,
							   CHUM_RANGE_MODIFIER = 2.0f,
							   MODEL_SCALE = 0.035f,
							   MODEL_OFFSET = 4.9f,
							   MODEL_Z_OFFSET = -0.4f,
							   MODEL_X_OFFSET = 0.0f;
	
	public static final String MODEL_FOLDER = "models/fish/barracuda";
	
	private static final String TEXTURE_IMAGE = "barracuda_0256x0064.png";
	
	public Barracuda(ModelLibrary modelLibrary)
	{
		this(modelLibrary, 1.0f, -1);
	}
	
	public Barracuda(ModelLibrary modelLibrary, float weightModifier, int weight) 
	{
		super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(weightModifier, weight), weightModifier, modelLibrary, 
				MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
	}
	
	/**
	 * A negative weight triggers a random roll, which is scaled by the modifier and truncated, so
	 * a roll of 37 with modifier 1.5 gives 55. Any other weight is returned as given.
	 */
	private static int getFishWeight(float weightModifier, int weight)
	{
		if (weight < 0)
		{
			final int rand = FishWeight.getRandomWeight(30, 6, 14, 0, 5);
			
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
	
	@Override
	protected int getChumConsumptionAmount()
	{
		return CHUM_CONSUMPTION_AMOUNT;
	}
	
	@Override
	public float getChumRangeModifier()
	{
		return CHUM_RANGE_MODIFIER;
	}
}

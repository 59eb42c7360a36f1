/*
 * Describes the mahimahi species for Fish, passing its fixed value, fight, standard weight, model
 * and texture settings to the Fish constructor along with a weight for each instance. The
 * one-argument constructor passes modifier 1.0 and weight -1, which makes getFishWeight roll
 * randomly. The three-argument form keeps a caller's weight. The overrides supply the model
 * offsets and chum settings.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class MahiMahi extends Fish
{
	public static final String NAME = "Mahimahi";
	public static final String ID = "mahimahi";
	
	private static final int VALUE = 400,
							 WEIGHT = 20,
							 CHUM_CONSUMPTION_AMOUNT = 3;
	
	private static final float FIGHT = 2.8f,
							   CHUM_RANGE_MODIFIER = 1.5f,
							   MODEL_SCALE = 0.023f,
							   MODEL_OFFSET = 3.5f,
							   MODEL_Z_OFFSET = -0.3f,
	                           MODEL_X_OFFSET = -0.2f;
	
	public static final String MODEL_FOLDER = "models/fish/mahimahi";
	
	private static final String TEXTURE_IMAGE = "mahimahi_0256x0064.png";
	
	public MahiMahi(ModelLibrary modelLibrary)
	{
		this(modelLibrary, 1.0f, -1);
	}
	
	public MahiMahi(ModelLibrary modelLibrary, float weightModifier, int weight)
	{
		super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(weightModifier, weight), weightModifier, modelLibrary, 
				MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
	}
	
	/**
	 * A negative weight rolls randomly and the scaled result is truncated, so 13 times 0.5 (6.5)
	 * becomes 6. Zero and positive weights bypass the modifier.
	 */
	private static int getFishWeight(float weightModifier, int weight)
	{
		if (weight < 0)
		{	
			final int rand = FishWeight.getRandomWeight(10, 6, 10, 0, 5);
			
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

/*
 * Describes the hammerhead shark species for Fish, passing its fixed value, fight, standard
 * weight, model and texture settings to the Fish constructor together with a weight for each
 * instance. The one-argument constructor passes modifier 1.0 and weight -1, so getFishWeight rolls
 * randomly; the other constructor keeps a given weight. The overrides return the model offsets and
 * chum settings.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Hammerhead extends Fish
{
	public static final String NAME = "Hammerhead Shark";
	public static final String ID = "hammerhead";
	
	private static final int VALUE = 1200,
							 WEIGHT = 700,
							 CHUM_CONSUMPTION_AMOUNT = 7;
	
	private static final float FIGHT = 3.5f,
							   CHUM_RANGE_MODIFIER = 2.0f,
							   MODEL_SCALE = 0.055f,
							   MODEL_OFFSET = 7.5f,
							   MODEL_Z_OFFSET = -0.7f,
	                           MODEL_X_OFFSET = -0.45f;
	
	public static final String MODEL_FOLDER = "models/fish/hammerhead";
	
	private static final String TEXTURE_IMAGE = "hammerhead_0256x0128.png";
	
	public Hammerhead(ModelLibrary modelLibrary)
	{
		this(modelLibrary, 1.0f, -1);
	}
	
	public Hammerhead(ModelLibrary modelLibrary, float weightModifier, int weight)
	{
		super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(weightModifier, weight), weightModifier, modelLibrary, 
				MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
	}
	
	/**
	 * With a negative weight the roll is scaled and truncated, so 412 times 1.25 gives 515. A
	 * float product beyond int range is clamped to Integer.MAX_VALUE by the cast.
	 */
	private static int getFishWeight(float weightModifier, int weight)
	{
		if (weight < 0)
		{	
			final int rand = FishWeight.getRandomWeight(300, 6, 20, 0, 100);
			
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

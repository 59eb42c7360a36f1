/*
 * Describes the ghostfish species for Fish, passing its fixed value, fight, standard weight, model
 * and texture settings to the Fish constructor along with a weight chosen for each instance. The
 * one-argument constructor passes modifier 1.0 and weight -1, which makes getFishWeight roll
 * randomly. The three-argument form takes a caller's weight as is. The overrides report the model
 * offsets and chum settings.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Ghostfish extends Fish
{
	public static final String NAME = "Ghostfish";
	public static final String ID = "ghostfish";
	
	private static final int VALUE = 8000,
							 WEIGHT = 100,
							 CHUM_CONSUMPTION_AMOUNT = 1;
	
	private static final float FIGHT = 4.5f,
							   CHUM_RANGE_MODIFIER = 0.5f,
							   MODEL_SCALE = 0.045f,
							   MODEL_OFFSET = 5.7f,
							   MODEL_Z_OFFSET = 0.1f,
							   MODEL_X_OFFSET = -0.2f;
	
	public static final String MODEL_FOLDER = "models/fish/ghostfish";
	
	private static final String TEXTURE_IMAGE = "ghostfish_128x064.png";
	
	public Ghostfish(ModelLibrary modelLibrary)
	{
		this(modelLibrary, 1.0f, -1);
	}
	
	public Ghostfish(ModelLibrary modelLibrary, float weightModifier, int weight)
	{
		super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(weightModifier, weight), weightModifier, modelLibrary, 
				MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
	}
	
	/**
	 * Only a weight below zero rolls randomly. The roll times the modifier is cast to int,
	 * dropping the fraction, so 64 times 0.8 (51.2) becomes 51. Zero counts as an explicit weight
	 * and is kept.
	 */
	private static int getFishWeight(float weightModifier, int weight)
	{
		if (weight < 0)
		{	
			final int rand = FishWeight.getRandomWeight(50, 6, 14, 0, 10);
			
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

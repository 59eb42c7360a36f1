/*
 * Describes the toothfish catch. Both constructors pass fixed name, value, fight, standard weight,
 * model and texture constants to the Fish constructor, together with a per-instance weight. That
 * weight comes from the caller, or is rolled through FishWeight when the caller passes a negative
 * one. Overrides report the model X and Z offsets, the chum range modifier and the chum
 * consumption amount.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Toothfish extends Fish {

    public static final String ID = "toothfish";

    public static final String NAME = "Patagonian Toothfish";

    private static final String TEXTURE_IMAGE = "toothfish_0256x0128.png";

    private static final int VALUE = 500;

    private static final float FIGHT = 2.5f;

    private static final int WEIGHT = 350;

    public static final String MODEL_FOLDER = "models/fish/toothfish";

    private static final float MODEL_SCALE = 0.04f;

    private static final float MODEL_OFFSET = 5.943f;

    private static final float MODEL_X_OFFSET = -0.1143f;

    private static final float MODEL_Z_OFFSET = -0.16f;

    private static final float CHUM_RANGE_MODIFIER = 1.2f;

    private static final int CHUM_CONSUMPTION_AMOUNT = 2;

    public Toothfish(ModelLibrary modelLibrary) {
        // Passing -1 as the weight makes getFishWeight roll a random weight, scaled by modifier 1.
        this(modelLibrary, 1, -1);
    }

    public Toothfish(ModelLibrary modelLibrary, float sizeModifier, int weight) {
        // getFishWeight is static because it runs as a super() argument, before the instance
        // exists, so it cannot use instance state.
        super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(sizeModifier, weight), sizeModifier, modelLibrary, MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public float getModelXOffset() {
        return MODEL_X_OFFSET;
    }

    @Override
    public float getModelZOffset() {
        return MODEL_Z_OFFSET;
    }

    @Override
    public float getChumRangeModifier() {
        return CHUM_RANGE_MODIFIER;
    }

    @Override
    public int getStandardWeight() {
        return WEIGHT;
    }

    @Override
    protected int getChumConsumptionAmount() {
        return CHUM_CONSUMPTION_AMOUNT;
    }

    /**
     * Any weight of zero or more is returned as is and sizeModifier is ignored. A negative weight
     * triggers the roll, which is multiplied by sizeModifier and truncated toward zero, so a roll
     * of 41 at modifier 0.5 gives 20.
     */
    private static int getFishWeight(float sizeModifier, int weight) {
        if (weight >= 0) {
            return weight;
        }
        return (int)(FishWeight.getRandomWeight(50, 1, 20, 0, 35) * sizeModifier);
    }

}

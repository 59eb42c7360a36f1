/*
 * Describes the wahoo catch. Constructors hand fixed name, value, fight, standard weight, model
 * and texture constants to the Fish constructor along with a weight. That weight is either
 * supplied by the caller or, when negative, rolled through FishWeight and scaled by the size
 * modifier. Overrides report the model X and Z offsets and the chum range and consumption values.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Wahoo extends Fish {

    public static final String ID = "wahoo";

    public static final String NAME = "Wahoo";

    private static final String TEXTURE_IMAGE = "wahoo_0512x0128.png";

    private static final int VALUE = 400;

    private static final float FIGHT = 2.5f;

    private static final int WEIGHT = 120;

    public static final String MODEL_FOLDER = "models/fish/wahoo";

    private static final float MODEL_SCALE = 0.02f;

    private static final float MODEL_OFFSET = 5.5f;

    private static final float MODEL_X_OFFSET = -0.18f;

    private static final float MODEL_Z_OFFSET = -0.075f;

    private static final float CHUM_RANGE_MODIFIER = 1.2f;

    private static final int CHUM_CONSUMPTION_AMOUNT = 2;

    public Wahoo(ModelLibrary modelLibrary) {
        // The -1 weight selects a random roll at size modifier 1.
        this(modelLibrary, 1, -1);
    }

    public Wahoo(ModelLibrary modelLibrary, float sizeModifier, int weight) {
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

    /**
     * Returns 1.2, as Toothfish and Xiphactinus do; Tylosaurus returns 1.5.
     */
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
     * A weight of zero or more is used directly and sizeModifier is ignored. A negative weight
     * gives the roll times sizeModifier, truncated toward zero, so 25 at modifier 1.1 gives 27.5
     * and then 27.
     */
    private static int getFishWeight(float sizeModifier, int weight) {
        if (weight >= 0) {
            return weight;
        }
        return (int)(FishWeight.getRandomWeight(30, 6, 14, 0, 20) * sizeModifier);
    }

}

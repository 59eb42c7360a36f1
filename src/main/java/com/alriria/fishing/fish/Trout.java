/*
 * Describes the trout catch as a Fish subclass built from fixed constants plus a weight. The
 * caller supplies the weight, or, when it is negative, FishWeight rolls one that is scaled by the
 * size modifier. It also reports its model offsets, including a Y offset equal to the MODEL_OFFSET
 * it already passes to the Fish constructor.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Trout extends Fish {

    public static final String ID = "trout";

    public static final String NAME = "Trout";

    private static final String TEXTURE_IMAGE = "trout_256.png";

    private static final int VALUE = 40;

    private static final float FIGHT = 0.9f;

    private static final int WEIGHT = 4;

    public static final String MODEL_FOLDER = "models/fish/trout";

    private static final float MODEL_SCALE = 0.008f;

    private static final float MODEL_OFFSET = 2.2f;

    private static final float MODEL_X_OFFSET = -0.2f;

    private static final float MODEL_Z_OFFSET = 0f;

    public Trout(ModelLibrary modelLibrary) {
        // With weight -1 and modifier 1, the weight is rolled at natural size.
        this(modelLibrary, 1, -1);
    }

    public Trout(ModelLibrary modelLibrary, float sizeModifier, int weight) {
        super(NAME, VALUE, FIGHT, WEIGHT, getFishWeight(sizeModifier, weight), sizeModifier, modelLibrary, MODEL_FOLDER, MODEL_SCALE, MODEL_OFFSET, TEXTURE_IMAGE);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public float getModelYOffset() {
        return MODEL_OFFSET;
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
    public int getStandardWeight() {
        return WEIGHT;
    }

    /**
     * Non-negative weights pass through unchanged. Otherwise the rolled weight times sizeModifier
     * is cast to int, so a roll of 3 at modifier 1.2 yields 3.6 and then 3.
     */
    private static int getFishWeight(float sizeModifier, int weight) {
        if (weight >= 0) {
            return weight;
        }
        return (int)(FishWeight.getRandomWeight(1, 1, 7, 0, 3) * sizeModifier);
    }

}

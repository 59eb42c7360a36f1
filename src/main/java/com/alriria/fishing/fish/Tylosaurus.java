/*
 * Describes the Tylosaurus catch as a Fish subclass. Constants for name, value, fight, standard
 * weight, model and texture go to the Fish constructor, together with a weight that the caller
 * gives or, when negative, that FishWeight rolls and the size modifier scales. Beyond model
 * offsets and chum settings, it overrides the axis rotation, X rotation, rotation increments, X
 * offset and bait turn distance getters.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Tylosaurus extends Fish {

    public static final String ID = "tylosaurus";

    public static final String NAME = "Tylosaurus";

    private static final String TEXTURE_IMAGE = "tilosaurus_256x128.png";

    private static final int VALUE = 600;

    private static final float FIGHT = 2.5f;

    private static final int WEIGHT = 1500;

    public static final String MODEL_FOLDER = "models/fish/tylosaurus";

    private static final float MODEL_SCALE = 1.05f;

    private static final float MODEL_OFFSET = 10.5f;

    private static final float MODEL_X_OFFSET = 1.5f;

    private static final float MODEL_Z_OFFSET = 0f;

    private static final float AXIS_ROTATION = 90f;

    private static final float X_ROTATION = -90f;

    private static final int ROTATION_INCREMENTS = 20;

    private static final float BAIT_TURN_DISTANCE = 4;

    private static final float CHUM_RANGE_MODIFIER = 1.5f;

    private static final int CHUM_CONSUMPTION_AMOUNT = 6;

    public Tylosaurus(ModelLibrary modelLibrary) {
        this(modelLibrary, 1, -1);
    }

    public Tylosaurus(ModelLibrary modelLibrary, float sizeModifier, int weight) {
        // getFishWeight must be static, since it is evaluated as a super() argument before the
        // instance exists.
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
    public float getAxisRotation() {
        return AXIS_ROTATION;
    }

    @Override
    public float getXOffset() {
        // Returned as a literal rather than a constant; the value is half of MODEL_OFFSET (10.5).
        return 5.25f;
    }

    @Override
    public float getXRotation() {
        return X_ROTATION;
    }

    @Override
    public int getRotationIncrements() {
        return ROTATION_INCREMENTS;
    }

    @Override
    public float getBaitTurnDistance() {
        return BAIT_TURN_DISTANCE;
    }

    @Override
    public float getChumRangeModifier() {
        // Returns 1.5, above the 1.2 that Toothfish, Wahoo and Xiphactinus return.
        return CHUM_RANGE_MODIFIER;
    }

    @Override
    public int getStandardWeight() {
        return WEIGHT;
    }

    @Override
    protected int getChumConsumptionAmount() {
        // Returns 6, the same as Xiphactinus and three times what Toothfish and Wahoo return.
        return CHUM_CONSUMPTION_AMOUNT;
    }

    /**
     * Weights of zero or more are kept. A negative weight gives a FishWeight roll multiplied by
     * sizeModifier and truncated, so a roll of 400 at modifier 1.25 gives 500.
     */
    private static int getFishWeight(float sizeModifier, int weight) {
        if (weight >= 0) {
            return weight;
        }
        return (int)(FishWeight.getRandomWeight(500, 3, 35, 0, 300) * sizeModifier);
    }
}

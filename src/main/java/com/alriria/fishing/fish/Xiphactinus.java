/*
 * Describes the Xiphactinus catch. Both constructors pass fixed name, value, fight, standard
 * weight, model and texture constants to the Fish constructor with a weight that the caller gives
 * or, if negative, that FishWeight rolls and the size modifier scales. Overrides report the model
 * X, Y and Z offsets, the axis and X rotations, and the chum range and consumption values.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Xiphactinus extends Fish {

    public static final String ID = "xiphactinus";

    public static final String NAME = "Xiphactinus";

    private static final String TEXTURE_IMAGE = "xiph_256x64.png";

    private static final int VALUE = 300;

    private static final float FIGHT = 2.0f;

    private static final int WEIGHT = 500;

    public static final String MODEL_FOLDER = "models/fish/xiphactinus";

    private static final float MODEL_SCALE = 5f;

    private static final float MODEL_OFFSET = 7.4f;

    private static final float MODEL_X_OFFSET = 0.084f;

    private static final float MODEL_Z_OFFSET = 0f;

    private static final float CHUM_RANGE_MODIFIER = 1.2f;

    private static final int CHUM_CONSUMPTION_AMOUNT = 6;

    /**
     * Uses the same 90 and -90 rotation pair as Tylosaurus, but this class overrides no rotation
     * increments, X offset or bait turn distance.
     */
    private static final float AXIS_ROTATION = 90f;

    private static final float X_ROTATION = -90f;

    public Xiphactinus(ModelLibrary modelLibrary) {
        // The -1 weight requests a random roll at size modifier 1.
        this(modelLibrary, 1, -1);
    }

    public Xiphactinus(ModelLibrary modelLibrary, float sizeModifier, int weight) {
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
    public float getXRotation() {
        return X_ROTATION;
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
     * Weights of zero or more are returned unchanged. A negative weight yields the roll multiplied
     * by sizeModifier and truncated, so a roll of 150 at modifier 1.5 gives 225.
     */
    private static int getFishWeight(float sizeModifier, int weight) {
        if (weight >= 0) {
            return weight;
        }
        return (int)(FishWeight.getRandomWeight(200, 6, 20, 0, 90) * sizeModifier);
    }

}

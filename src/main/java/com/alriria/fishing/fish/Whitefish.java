/*
 * Describes the whitefish catch as a Fish subclass. Fixed name, value, fight, standard weight,
 * model and texture constants go to the Fish constructor together with a weight that the caller
 * supplies or, when negative, FishWeight rolls and the size modifier scales. Overrides report the
 * model X and Z offsets and the standard weight.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Whitefish extends Fish {

    public static final String ID = "whitefish";

    public static final String NAME = "Whitefish";

    private static final String TEXTURE_IMAGE = "whitefish_0256x0128.png";

    private static final int VALUE = 100;

    private static final float FIGHT = 1f;

    private static final int WEIGHT = 40;

    public static final String MODEL_FOLDER = "models/fish/whitefish";

    private static final float MODEL_SCALE = 0.024f;

    private static final float MODEL_OFFSET = 3.7f;

    private static final float MODEL_X_OFFSET = 0.093f;

    private static final float MODEL_Z_OFFSET = -0.185f;

    public Whitefish(ModelLibrary modelLibrary) {
        // Weight -1 makes getFishWeight roll a random weight at modifier 1.
        this(modelLibrary, 1, -1);
    }

    public Whitefish(ModelLibrary modelLibrary, float sizeModifier, int weight) {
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
    public int getStandardWeight() {
        return WEIGHT;
    }

    /**
     * Non-negative weights, zero included, are returned untouched. A negative weight gives the
     * roll times sizeModifier cast to int, so 18 at modifier 0.75 gives 13.5 and then 13.
     */
    private static int getFishWeight(float sizeModifier, int weight) {
        if (weight >= 0) {
            return weight;
        }
        return (int)(FishWeight.getRandomWeight(20, 6, 14, 0, 5) * sizeModifier);
    }

}

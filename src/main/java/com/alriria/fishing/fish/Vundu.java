/*
 * Describes the vundu catfish as a Fish subclass. Its constructors pass fixed name, value, fight,
 * standard weight, model and texture constants to the Fish constructor with a caller-given weight.
 * When that weight is negative, a FishWeight roll scaled by the size modifier is used instead.
 * Overrides report the model X, Y and Z offsets.
 */
package com.alriria.fishing.fish;

import com.alriria.engine.model.ModelLibrary;
import com.alriria.fishing.Fish;
import com.alriria.fishing.FishWeight;

public class Vundu extends Fish {

    public static final String ID = "vundu";

    public static final String NAME = "Vundu Catfish";

    private static final String TEXTURE_IMAGE = "vundu_catfish_256.png";

    private static final int VALUE = 150;

    private static final float FIGHT = 2.5f;

    private static final int WEIGHT = 80;

    public static final String MODEL_FOLDER = "models/fish/vundu";

    private static final float MODEL_SCALE = 0.0086f;

    private static final float MODEL_OFFSET = 3.279f;

    private static final float MODEL_X_OFFSET = -0.17f;

    private static final float MODEL_Z_OFFSET = 0f;

    public Vundu(ModelLibrary modelLibrary) {
        // Weight -1 asks getFishWeight for a random weight at modifier 1.
        this(modelLibrary, 1, -1);
    }

    public Vundu(ModelLibrary modelLibrary, float sizeModifier, int weight) {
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
     * Zero and positive weights are returned as is. A negative one yields the roll times
     * sizeModifier, cast to int, so 15 at modifier 0.9 gives 13.5 and then 13.
     */
    private static int getFishWeight(float sizeModifier, int weight) {
        if (weight >= 0) {
            return weight;
        }
        return (int)(FishWeight.getRandomWeight(20, 6, 14, 0, 12) * sizeModifier);
    }
}

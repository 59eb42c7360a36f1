/*
 * Holds the edge size and alpha for a generated cube, 10 and 1 unless given. Nothing here changes
 * after construction.
 */
package com.alriria.engine.scene.data;

/**
 * Contains the size of the cube to be generated
 */
public class CubeData extends ModelData {

    private static final float DEFAULT_SIZE = 10.0f;
    private static final float DEFAULT_ALPHA = 1.0f;

    private float cubeSize = DEFAULT_SIZE;
    private float alpha = DEFAULT_ALPHA;


    public CubeData() {
    }


    public CubeData(float cubeSize) {
        this.cubeSize = cubeSize;
    }


    public CubeData(float cubeSize, float alpha) {
        this.cubeSize = cubeSize;
        this.alpha = alpha;
    }


    public float getAlpha() {
        return alpha;
    }


    public float getCubeSize() {
        return cubeSize;
    }


    /**
     * There is no buffered state to promote, so this does nothing.
     */
    @Override
    public void update() {
        // NA
    }
}

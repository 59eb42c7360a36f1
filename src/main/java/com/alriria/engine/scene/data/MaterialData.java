/*
 * Holds a material's four colors, ambient intensity, shininess, transparency and an optional
 * texture filename, filled from an import or from another MaterialData. Colors are kept as
 * SceneColorData and handed out as float arrays from getRGBA, while the scalars and texture name
 * are returned as stored. It extends TransformationData but defines no trigger or update steps of
 * its own.
 */
package com.alriria.engine.scene.data;

import com.alriria.engine.imports.ImportMaterial;

/*
 * Contains material info.
 */
public class MaterialData extends TransformationData {

    private String textureFilename;

    private SceneColorData diffuseColor;
    private SceneColorData specularColor;
    private SceneColorData emmisiveColor;
    private SceneColorData ambientColor;
    private float ambientIntensity;
    private float shininess;
    private float transparency;


    /**
     * Constructor using data from import
     * @param importMaterial
     */
    public MaterialData( ImportMaterial importMaterial ) {

        // The import constructor never sets textureFilename, so isTextureSet stays false until
        // setTexture is called.
        this.diffuseColor = new SceneColorData(importMaterial.getDiffuseColor());
        this.specularColor = new SceneColorData(importMaterial.getSpecularColor());
        this.emmisiveColor = new SceneColorData(importMaterial.getEmmisiveColor());
        this.ambientColor = new SceneColorData(importMaterial.getAmbientColor());
        this.ambientIntensity = importMaterial.getAmbientIntensity();
        this.shininess = importMaterial.getShininess();
        this.transparency = importMaterial.getTransparency();
    }


    /**
     * Constructor using data from existing MaterialData object
     * @param sourceMaterialData
     */
    public MaterialData (MaterialData sourceMaterialData) {

        // Each color gets a new SceneColorData built from the source's color, and unlike the
        // import constructor this one also carries over the texture name.
        this.diffuseColor = new SceneColorData(sourceMaterialData.diffuseColor);
        this.specularColor = new SceneColorData(sourceMaterialData.specularColor);
        this.emmisiveColor = new SceneColorData(sourceMaterialData.emmisiveColor);
        this.ambientColor = new SceneColorData(sourceMaterialData.ambientColor);
        this.ambientIntensity = sourceMaterialData.ambientIntensity;
        this.shininess = sourceMaterialData.shininess;
        this.transparency = sourceMaterialData.transparency;
        this.textureFilename = sourceMaterialData.textureFilename;
    }


    @Override
    public ObjectData copy(boolean resetDeltas) {

        // The flag has no effect on material data
        return new MaterialData(this);
    }


    /**
     * Each color getter returns whatever getRGBA gives for the stored SceneColorData.
     */
    public float[] getAmbientColor() {
        return ambientColor.getRGBA();
    }


    public float getAmbientIntensity() {
        return ambientIntensity;
    }


    public float[] getDiffuseColor() {
        return diffuseColor.getRGBA();
    }


    public float[] getEmmisiveColor() {
        return emmisiveColor.getRGBA();
    }


    public float getShininess() {
        return shininess;
    }


    public float[] getSpecularColor() {
        return specularColor.getRGBA();
    }


    public String getTextureFilename() {
        return textureFilename;
    }


    public float getTransparency() {
        return transparency;
    }


    /**
     * Returns true if a texture filename has been set, else false
     * @return
     */
    public boolean isTextureSet() {
        // Only null counts as unset, so passing null to setTexture clears the texture again.
        return textureFilename!=null;
    }


    public void setTexture(String textureFilename) {
        this.textureFilename = textureFilename;
    }

}

/*
 * Holds a translation as one CoordData and forwards set, increment, multiply, clear, update and
 * triggerUpdate calls to it. incData, multData and updateData combine it with another object only
 * when that object is a TranslationData; any other object, null included, is ignored. copy
 * disregards its flag and always builds a new TranslationData around translationCoord.copy().
 * toString joins the coordinate's newX, newY and newZ with commas.
 */
package com.alriria.engine.scene.data;

/**
 * Object class for translation data.
 * 
 */

public class TranslationData extends TransformationData {

	/**
	 * Public, so callers can change the coordinate directly; getTranslationCoord returns this same
	 * object and not a copy.
	 */
	public CoordData translationCoord;

	public TranslationData(final float x, final float y, final float z) {
		translationCoord = new CoordData(x, y, z);
	}

	public TranslationData(TranslationData data) {
		translationCoord = data.translationCoord.copy();
	}
	
	@Override
	public void clear() {
		this.translationCoord.clear();
	}
	
	@Override
	public ObjectData copy(boolean copy) {
		return new TranslationData(this);
	}

	public CoordData getTranslationCoord() {
		return translationCoord;
	}

	public void inc(final float x, final float y, final float z) {
		translationCoord.inc(x, y, z);
	}

	@Override
	public void incData(ObjectData data) {
		if (data instanceof TranslationData) {
			TranslationData updateData = (TranslationData) data;
			translationCoord.inc(updateData.getTranslationCoord());
		}
	}

	public void incX(final float x) {
		translationCoord.incX(x);
	}

	public void incY(final float y) {
		translationCoord.incY(y);
	}

	public void incZ(final float z) {
		translationCoord.incZ(z);
	}

	@Override
	public void multData(ObjectData data) {
		if (data instanceof TranslationData) {
			TranslationData updateData = (TranslationData) data;
			translationCoord.mult(updateData.getTranslationCoord());
		}
	}

	public void setTranslationCoord(final float x, final float y, final float z) {
		translationCoord.set(x, y, z);
	}

	@Override
	public String toString() {
		return translationCoord.newX + "," + translationCoord.newY + ","
				+ translationCoord.newZ;
	}

	@Override
	public void triggerUpdate() {
		this.translationCoord.triggerUpdate();
	}
	
	@Override
	public void update() {
		this.translationCoord.update();
	}
	
	@Override
	public void updateData(ObjectData data) {
		if (data instanceof TranslationData) {
			TranslationData updateData = (TranslationData) data;
			translationCoord.set(updateData.getTranslationCoord());
		}
	}
}

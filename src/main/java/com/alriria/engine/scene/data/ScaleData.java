/*
 * Holds a scale as one CoordData and forwards set, increment, multiply, update and triggerUpdate
 * calls to it. The no-argument and single-value constructors give equal factors on all three axes,
 * with 1 as the default. incData, multData and updateData act only when given a ScaleData and
 * ignore any other object, null included. copy ignores its flag and builds a new ScaleData around
 * scaleCoord.copy().
 */
package com.alriria.engine.scene.data;

/**
 * Object class for scale data.
 * 
 */

public class ScaleData extends TransformationData {

	public CoordData scaleCoord;

	public ScaleData() {
		super();

		scaleCoord = new CoordData(1, 1, 1);
	}

	public ScaleData(final float scaleX, final float scaleY,
			final float scaleZ) {
		scaleCoord = new CoordData(scaleX, scaleY, scaleZ);
	}

	public ScaleData(final float scale) {
		scaleCoord = new CoordData(scale, scale, scale);
	}
	
	public ScaleData(ScaleData scaleData) {
		scaleCoord = scaleData.scaleCoord.copy();
	}	

	@Override
	public void clear() {
		// Sets every factor back to 1 instead of calling CoordData.clear, so a cleared scale
		// matches one made by the no-argument constructor.
		this.scaleCoord.set(1, 1, 1);
	}
	
	@Override
	public ObjectData copy(boolean copy) {
		return new ScaleData(this);
	}	

	public CoordData getScaleCoord() {
		return scaleCoord;
	}

	public void inc(final float x, final float y, final float z) {
		scaleCoord.inc(x, y, z);
	}

	@Override
	public void incData(ObjectData data) {
		if (data instanceof ScaleData) {
			ScaleData updateData = (ScaleData) data;
			scaleCoord.inc(updateData.getScaleCoord());
		}
	}

	public void incX(final float x) {
		scaleCoord.incX(x);
	}

	public void incY(final float y) {
		scaleCoord.incY(y);
	}

	public void incZ(final float z) {
		scaleCoord.incZ(z);
	}

	@Override
	public void multData(ObjectData data) {
		if (data instanceof ScaleData) {
			ScaleData updateData = (ScaleData) data;
			scaleCoord.mult(updateData.getScaleCoord());
		}
	}

	public void setScaleCoord(final float scaleX, final float scaleY,
			final float scaleZ) {
		scaleCoord.set(scaleX, scaleY, scaleZ);
	}

	@Override
	public String toString() {
		return scaleCoord.newX + "," + scaleCoord.newY + "," + scaleCoord.newZ;
	}

	@Override
	public void triggerUpdate() {
		this.scaleCoord.triggerUpdate();
	}
	
	@Override
	public void update() {
		this.scaleCoord.update();
	}
	
	@Override
	public void updateData(ObjectData data) {
		if (data instanceof ScaleData) {
			ScaleData updateData = (ScaleData) data;
			scaleCoord.set(updateData.getScaleCoord());
		}
	}	
}

/*
 * Holds a rotation as one CoordData and forwards set, increment, multiply, clear, update and
 * triggerUpdate calls to it. incData, multData and updateData combine this rotation with another
 * object only when that object is a RotationData; anything else, null included, is ignored. copy
 * disregards its flag and always builds a new RotationData around rotationCoord.copy(). toString
 * joins the coordinate's newX, newY and newZ with commas.
 */
package com.alriria.engine.scene.data;

/**
 * Object class for rotation data.
 * 
 */

public class RotationData extends TransformationData {

	/**
	 * Public, so callers can reach the coordinate directly as well as through getRotationCoord,
	 * which returns this same object and not a copy.
	 */
	public CoordData rotationCoord;

	public RotationData(final float x, final float y, final float z) {
		rotationCoord = new CoordData(x, y, z);
	}

	public RotationData(RotationData rotationData) {
		rotationCoord = rotationData.rotationCoord.copy();
	}
	
	@Override
	public void clear() {
		this.rotationCoord.clear();
	}
	
	@Override
	public ObjectData copy(boolean copy) {
		return new RotationData(this);
	}

	public CoordData getRotationCoord() {
		return rotationCoord;
	}

	public void inc(final float x, final float y, final float z) {
		rotationCoord.inc(x, y, z);
	}

	@Override
	public void incData(ObjectData data) {
		if (data instanceof RotationData) {
			RotationData updateData = (RotationData) data;
			rotationCoord.inc(updateData.getRotationCoord());
		}
	}

	public void incX(final float x) {
		rotationCoord.incX(x);
	}

	public void incY(final float y) {
		rotationCoord.incY(y);
	}

	public void incZ(final float z) {
		rotationCoord.incZ(z);
	}

	@Override
	public void multData(ObjectData data) {
		if (data instanceof RotationData) {
			RotationData updateData = (RotationData) data;
			rotationCoord.mult(updateData.getRotationCoord());
		}
	}

	public void setRotationCoord(final float x, final float y, final float z) {
		rotationCoord.set(x, y, z);
	}

	@Override
	public String toString() {
		return rotationCoord.newX + "," + rotationCoord.newY + ","
				+ rotationCoord.newZ;
	}

	@Override
	public void triggerUpdate() {
		this.rotationCoord.triggerUpdate();
	}
	
	@Override
	public void update() {
		this.rotationCoord.update();
	}
	
	@Override
	public void updateData(ObjectData data) {
		if (data instanceof RotationData) {
			RotationData updateData = (RotationData) data;
			rotationCoord.set(updateData.getRotationCoord());
		}
	}	
}

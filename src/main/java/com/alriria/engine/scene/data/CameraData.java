/*
 * Holds a camera as two CoordData points, the eye location and the point it looks at, and passes
 * each edit, trigger and update on to both. Edits go into each point's pending values.
 * triggerUpdate then stages them, and a later update makes them current, so both calls are needed,
 * in that order, before a change shows.
 */
package com.alriria.engine.scene.data;

/**
 * Used to communicate the location and angle of the camera (eye)
 */
public class CameraData extends ObjectData {

    public CoordData location;
    public CoordData target;

    /**
     * Each point starts with all three stages equal, so reads match the given values before any
     * update runs.
     */
    public CameraData(float locationX, float locationY, float locationZ,
                      float targetX, float targetY, float targetZ) {
        this.location = new CoordData(locationX,locationY,locationZ);
        this.target = new CoordData(targetX,targetY,targetZ);
    }


    public CameraData(CameraData sourceCameraData) {

        // The copied points keep all three stages of the source and are flagged as changed, so the
        // next trigger and update apply them again.
        location = sourceCameraData.location.copy();
        target = sourceCameraData.target.copy();
    }


    @Override
    public void clear() {

        location.clear();
        target.clear();
    }


    @Override
    public ObjectData copy() {

        return new CameraData(this);
    }


    public CoordData getLocation() {
        return location;
    }


    public CoordData getTarget() {
        return target;
    }


    /**
     * Moves eye and target by the same amount, which keeps the viewing direction: location
     * (0,0,10) and target (0,0,0) moved by (1,0,0) become (1,0,10) and (1,0,0).
     */
    public void inc(float incX, float incY, float incZ) {

        location.inc(incX, incY, incZ);
        target.inc(incX, incY, incZ);
    }


    @Override
    public void incData(ObjectData incCameraData) {
        // Any other ObjectData type is ignored. The increments are the other camera's pending
        // values, not its current ones.
        if (incCameraData instanceof CameraData) {
            location.inc(((CameraData)incCameraData).getLocation());
            target.inc(((CameraData)incCameraData).getTarget());
        }
    }


    public void incX(float incX) {
        location.incX(incX);
        target.incX(incX);
    }


    public void incY(float incY) {
        location.incY(incY);
        target.incY(incY);
    }


    public void incZ(float incZ) {
        location.incZ(incZ);
        target.incZ(incZ);
    }


    public void setLocation(float locationX, float locationY, float locationZ) {
        this.location.set(locationX,locationY,locationZ);
    }


    public void setTarget(float targetX, float targetY, float targetZ) {
        this.target.set(targetX,targetY,targetZ);
    }


    @Override
    public void triggerUpdate() {
        location.triggerUpdate();
        target.triggerUpdate();
    }


    @Override
    public void update() {
        location.update();
        target.update();
    }


    @Override
    public void updateData(ObjectData updateCameraData) {
        // Takes the other camera's pending values rather than the ones it currently renders with;
        // any other type is ignored.
        if (updateCameraData instanceof CameraData) {
            location.set(((CameraData)updateCameraData).getLocation());
            target.set(((CameraData)updateCameraData).getTarget());
        }
    }

}

package com.alriria.engine.scene.data;

/**
 * Encapsulates an x,y,z coordinate
 */
public class CoordData {

    // Update variables - get
    public float x;
    public float y;
    public float z;

    // Threaded update variables - set
    public float newX;
    public float newY;
    public float newZ;

    // Threaded buffered update variables - set
    public float updateX;
    public float updateY;
    public float updateZ;

    // Threaded updating variables, get
    private volatile boolean updateNeeded;
    /**
     * Three stages: setters write new* and set updated. triggerUpdate copies new* into update* and
     * sets updateNeeded. update copies update* into x, y, z. A change needs both calls before
     * get() returns it.
     */
    private volatile boolean updated;


    /**
     * All stages are 0 and both flags clear.
     */
    public CoordData() {}


    public CoordData(float newX, float newY, float newZ) {

        // All three stages start equal and no flag is set, so get() returns this point without an
        // update cycle.
        this.x = newX;
        this.y = newY;
        this.z = newZ;
        this.updateX = newX;
        this.updateY = newY;
        this.updateZ = newZ;
        this.newX = newX;
        this.newY = newY;
        this.newZ = newZ;
    }


    public CoordData ( CoordData sourceCoordData ) {

        x = sourceCoordData.x;
        y = sourceCoordData.y;
        z = sourceCoordData.z;
        updateX = sourceCoordData.updateX;
        updateY = sourceCoordData.updateY;
        updateZ = sourceCoordData.updateZ;
        newX = sourceCoordData.newX;
        newY = sourceCoordData.newY;
        newZ = sourceCoordData.newZ;
        // Both flags are set, so the copy re-latches on its next triggerUpdate and update even
        // though its stages already match the source.
        updated = true;
        updateNeeded = true;
    }


    /**
     * Sets the coord values to 0.0
     */
    public void clear() {
        // Only the pending values are zeroed; x, y, z keep their value until the next
        // triggerUpdate and update.
        newX = 0.0f;
        newY = 0.0f;
        newZ = 0.0f;
        updated = true;
    }


    public CoordData copy() {

        return new CoordData(this);
    }


    /**
     * Returns the current point
     * @return
     */
    public Point3f get() {

        // Returns the applied values, not pending ones set since the last cycle.
        return new Point3f(x, y, z);
    }


    /**
     * Returns the next new point
     * @return
     */
    public Point3f getNew() {

        return new Point3f(newX, newY, newZ);
    }


    /**
     * Increments the X,Y,Z coords by the scalars specified
     */
    public void inc(float incX, float incY, float incZ) {
        newX += incX;
        newY += incY;
        newZ += incZ;
        updated = true;
    }


    /**
     * Increments the X,Y,Z coords by the incCoords coordData value
     */
    public void inc(CoordData incCoords) {
        if (incCoords != null) {
            // Uses the argument's pending new* values, not its applied x, y, z. A null argument is
            // ignored.
            inc(incCoords.newX, incCoords.newY, incCoords.newZ);
        }
    }


    /**
     * Increments the X coord by the scalar specified
     */
    public void incX(float incX) {
        newX += incX;
        updated = true;
    }


    /**
     * Increments the Y coord by the scalar specified
     */
    public void incY(float incY) {
        newY += incY;
        updated = true;
    }


    /**
     * Increments the Z coord by the scalar specified
     */
    public void incZ(float incZ) {
        newZ += incZ;
        updated = true;
    }


    /**
     * Multiplies the coords by the given scalars
     */
    public void mult(float multX, float multY, float multZ) {
        // Example: pending (2, 3, 4) times (0.5, 1, 2) gives (1, 3, 8).
        newX *= multX;
        newY *= multY;
        newZ *= multZ;
        updated = true;
    }


    /**
     * Multiplies the coords by the given coordData
     */
    public void mult(CoordData multCoords) {
        if (multCoords != null) {
            // Multiplies by the argument's pending values; null is ignored.
            mult(multCoords.newX, multCoords.newY, multCoords.newZ);
        }
    }


    /**
     * Multiplies the coord X by a scalar
     */
    public void multX(float multX) {
        newX *= multX;
        updated = true;
    }


    /**
     * Multiplies the coord Y by a scalar
     */
    public void multY(float multY) {
        newY *= multY;
        updated = true;
    }


    /**
     * Multiplies the coord Z by a scalar
     */
    public void multZ(float multZ) {
        newZ *= multZ;
        updated = true;
    }


    /**
     * Sets the X,Y,Z coords to the value specified
     */
    public void set(float newX, float newY, float newZ) {
        this.newX = newX;
        this.newY = newY;
        this.newZ = newZ;
        updated = true;
    }


    /**
     * Sets the X,Y,Z coords to the value specified
     */
    public void set(CoordData coordDataSet) {
        // Copies the argument's pending values; null is ignored.
        if (coordDataSet != null) {
            set(coordDataSet.newX, coordDataSet.newY, coordDataSet.newZ);
        }
    }


    /**
     * Sets the new X,Y,Z coords to the value specified
     */
    public void set(Point3f coordsSet) {
        // coordsSet must be non-null; there is no null check here.
        this.newX = coordsSet.x;
        this.newY = coordsSet.y;
        this.newZ = coordsSet.z;
        updated = true;
    }


    /**
     * Sets the new X coords to the value specified
     */
    public void setX(float newX) {
        this.newX = newX;
        updated = true;
    }


    /**
     * Sets the new Y coords to the value specified
     */
    public void setY(float newY) {
        this.newY = newY;
        updated = true;
    }


    /**
     * Sets the new Z coords to the value specified
     */
    public void setZ(float newZ) {
        this.newZ = newZ;
        updated = true;
    }


    public void triggerUpdate() {
        // updated is our trigger var
        if (updated) {
            // Runs only if a setter ran since the last trigger. The snapshot is what the next
            // update applies.
            updateX = newX;
            updateY = newY;
            updateZ = newZ;
            updateNeeded = true;
            updated = false;
        }
    }


    /**
     * Updates the coordinates if needed
     */
    public void update() {
        if (updateNeeded) {
            // Applies the last snapshot once. Repeated calls without a new trigger do nothing.
            x = updateX;
            y = updateY;
            z = updateZ;
            updateNeeded = false;
        }
    }

}

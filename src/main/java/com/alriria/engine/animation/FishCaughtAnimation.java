package com.alriria.engine.animation;

import android.util.Log;

import com.alriria.engine.math.Vector;
import com.alriria.engine.model.CaughtFishModel;
import com.alriria.engine.model.FishModel;
import com.alriria.engine.model.LineModel;
import com.alriria.engine.model.Model;
import com.alriria.engine.model.Position;
import com.alriria.engine.model.Rotation;

/**
 * The <code>FishCaughtAnimation</code> class moves the model up from the
 * water when a fish has been caught.
 */
public class FishCaughtAnimation extends AnimationController {
    private static final float LINE_TO_REEL_START = 8.0f;
    private static final String LOG_TAG = "FishCaughtAnimation";

    // Time for one full cycle through the fish models (msec)
    private static long ANIMATE_INTERVAL = 500;

    private long timeSinceLastModelChange;
    private long changeModelInterval;

    private Model model;
    private float rotateAngle;
    private float rotateAngle2 = 0.5f;
    private float initialRotateAngle;
    private float initialRotateAngle2;
    private long rotateInterval;
    private long timeSinceLastRotation;
    private boolean resetAngle = false;
    private long startTime;
    private long elapsedTime;
    private boolean animationActive = false;
    private float xRotation = 0.0f;
    private Rotation rotation;
    private Rotation rotation2;
    private float startAngle;
    private FishModel fishModel;
    private Position startPosition;
    private Position fishPosition;
    private volatile float lineToReel = LINE_TO_REEL_START;
    private volatile float reelChangeAmount = 0;
    private float fishOffset;
    private Position lineOffset;
    private boolean stopAnimation = false;
    private CaughtFishModel caughtFishModel;
    private LineModel lineModel;

    /**
     * Creates a new <code>FishCaughtAnimation</code> class that starts immediately.
     * 
     * @param startPosition
     *            The starting position of the caught fish.
     * @param zAngle The starting rotation angle of the fish model.
     * @param rotateAngle The amount of rotation per rotation interval.
     * @param rotateInterval The time between rotation changes.
     * @param caughtFishModel The model of the caught fish.
     */
    public FishCaughtAnimation(Position startPosition, float zAngle, float rotateAngle,
        long rotateInterval, CaughtFishModel caughtFishModel, int index) {
        // A start time of zero means the swinging begins on the first active update.
        this(0, startPosition, zAngle, rotateAngle, rotateInterval, caughtFishModel, index);
    }

    /**
     * Creates a new <code>FishCaughtAnimation</code> class.
     * 
     * @param startTime
     *            The time the animation occurs
     * @param startPosition
     *            The starting position of the caught fish.
     * @param startAngle The starting rotation angle of the fish model.
     * @param rotateAngle The amount of rotation per rotation interval.
     * @param rotateInterval The time between rotation changes.
     * @param caughtFishModel The model of the caught fish.
     */
    public FishCaughtAnimation(long startTime, Position startPosition, float startAngle,
        float rotateAngle, long rotateInterval, CaughtFishModel caughtFishModel, int index) {

        this.startTime = startTime;
        // The start position is copied so that later changes by the caller do not move the reset
        // point.
        this.startPosition = new Position(startPosition);
        fishPosition = new Position(0.0F, 0.0F, 0.0F);
        this.caughtFishModel = caughtFishModel;
        fishModel = caughtFishModel.getFishModel();

        fishPosition.x = fishModel.getModelXOffset();
        fishPosition.z = fishModel.getModelZOffset();

        fishModel.getModel();
        this.startAngle = startAngle;
        this.rotateAngle = rotateAngle;
        initialRotateAngle = rotateAngle;
        initialRotateAngle2 = rotateAngle2;
        this.rotateInterval = rotateInterval;
        lineToReel = LINE_TO_REEL_START;

        fishOffset = fishModel.getModelOffset();

        // Each model frame gets an equal share of 500 ms. For example, 4 models give 125 ms each,
        // and 3 give 166 because of integer division. The model count must be nonzero.
        changeModelInterval = ANIMATE_INTERVAL / fishModel.getModelCount();

        // The point at which the line is attached
        lineOffset = new Position(0.0f, fishOffset + lineToReel, 0.0f);

        // The swing turns about the z axis, pivoting at the line's attachment point. That point
        // sits fishOffset + lineToReel above the fish; at the start it is 8 above the fish offset.
        rotation = new Rotation(new Vector(0.0f, 0.0f, 1.0f), lineOffset,
            startAngle);

        // The second rotation turns the fish about its vertical axis.
        rotation2 = new Rotation(new Vector(0.0f, 1.0f, 0.0f), startAngle);

        // Set the fish's position and rotation.
        fishModel.getModel().setPosition(fishPosition);
        fishModel.getModel().updateModel();
        this.caughtFishModel.setLineToReel(lineToReel);
        this.caughtFishModel.setPosition(startPosition);
        this.caughtFishModel.addRotation(rotation);
        this.caughtFishModel.addRotation(rotation2);
        this.caughtFishModel.updateModel();
    }

    /**
     * Gets x position of caught fish
     * 
     * @return The x position of caught fish
     */
    public float getXPosition() {
        return fishPosition.x;
    }

    /**
     * Gets fish offset
     * 
     * @return The fish offset
     */
    public float getYPosition() {
        return fishOffset;
    }

    /**
     * Gets z position of caught fish
     * 
     * @return The z position of caught fish
     */
    public float getZPosition() {
        return fishPosition.z;
    }

    /**
     * Determines if the reeling of the fish is complete.
     * 
     * @return <code>true</code> if reeling completed, <code>false</code> otherwise.
     */
    public boolean isReelingComplete() {
        // Reeling can overshoot below zero, and that also counts as complete.
        return lineToReel <= 0.0f;
    }

    /**
     * Reset the fish to default state
     */
    public void reset() {
        // Reset model to original settings
        fishPosition.x = fishModel.getModelXOffset();
        fishPosition.z = fishModel.getModelZOffset();
        fishModel.getModel().setPosition(fishPosition);
        caughtFishModel.setPosition(startPosition);
        caughtFishModel.updateModel();
        // The line length and the pending reel amount are kept. The angles are restored on the
        // next active update, because resetAngle is set.
        elapsedTime = 0;
        timeSinceLastModelChange = 0;
        timeSinceLastRotation = 0;
        resetAngle = true;
    }

    /**
     * {@inheritDoc}
     */
    public void resumeAnimation() {
        animationActive = true;
        super.resumeAnimation();
    }

    /**
     * Set the position of the fish.
     * 
     * @param xPosition The x position of the fish
     * @param yPosition The y position of the fish
     * @param zPosition The z position of the fish
     */
    public void setPosition(float xPosition, float yPosition, float zPosition) {
        // The y value moves the line pivot rather than fishPosition. It takes effect at the next
        // rotation step.
        fishPosition.x = xPosition;
        fishOffset = yPosition;
        fishPosition.z = zPosition;
        fishModel.getModel().setPosition(fishPosition);
        fishModel.getModel().updateModel();
    }

    /**
     * {@inheritDoc}
     */
    public void startAnimation() {
        elapsedTime = 0;
        // The fish model is fetched again, because the caught fish model may now hold a different
        // one.
        fishModel = caughtFishModel.getFishModel();

        fishOffset = fishModel.getModelOffset();
        Log.i(LOG_TAG, "Start Fish Caught Animation Offset: " + fishOffset);

        fishPosition.x = fishModel.getModelXOffset();
        fishPosition.z = fishModel.getModelZOffset();

        // Set the fish's position.
        fishModel.getModel().setPosition(fishPosition);
        fishModel.getModel().updateModel();

        lineToReel = LINE_TO_REEL_START;
        reelChangeAmount = 0.0f;
        timeSinceLastModelChange = 0;
        timeSinceLastRotation = 0;
        lineOffset.y = fishOffset + lineToReel;

        caughtFishModel.setLineToReel(lineToReel);
        caughtFishModel.updateRotations();
        animationActive = true;
        resetAngle = true;
        super.startAnimation();
    }

    /**
     * {@inheritDoc}
     */
    public void stopAnimation() {
        if (animationActive) {
            Log.i("FishCaughtAnimation", "Stop Animation");
            animationActive = false;

            // A running stop defers the reset to the next update(). When paused, no reset is
            // scheduled.
            if (!isPaused()) {
                // Note that animation should stop on next update().
                stopAnimation = true;
            }
        }

        super.stopAnimation();
    }

    /**
     * {@inheritDoc}
     */
    public void update(long elapsedTimeMsec) {
        if (animationActive) {
            // Angle resets happen here, on the first active frame after a start or reset.
            if (resetAngle) {
                rotateAngle = initialRotateAngle;
                rotateAngle2 = initialRotateAngle2;
                rotation.angle = startAngle;
                rotation2.angle = 0.0f;
                resetAngle = false;
            }
            elapsedTime += elapsedTimeMsec;

            // time to start animating?
            if (elapsedTime >= startTime) {
                timeSinceLastModelChange += elapsedTimeMsec;

                if (timeSinceLastModelChange >= changeModelInterval) {
                    fishModel.nextModel();
                    timeSinceLastModelChange = 0;
                }

                timeSinceLastRotation += elapsedTimeMsec;

                if (timeSinceLastRotation >= rotateInterval) {
                    // Long frames are capped at 200 ms so a stall does not make one huge swing.
                    if (timeSinceLastRotation > 200) {
                        timeSinceLastRotation = 200;
                    }

                    // Each step reels in 1/20 of the pending amount. For example, 2.0 pending
                    // reels 0.1 and leaves 1.9, so reeling slows as the amount drains.
                    if (lineToReel > 0.0f && reelChangeAmount > 0) {
                        float reelRate = reelChangeAmount / 20.0f;
                        lineToReel -= reelRate;
                        reelChangeAmount -= reelRate;
                    }

                    lineOffset.y = fishOffset + lineToReel;

                    // The swing reverses once the angle passes 190 or drops below 170. The angle
                    // can overshoot a bound by one step.
                    if ((rotation.angle > 190.0f && rotateAngle > 0)
                        || (rotation.angle < 170.0f && rotateAngle < 0)) {
                        rotateAngle *= -1;
                    }

                    // The step scales with the real time elapsed. For example, rotateAngle 2 with
                    // a 50 ms interval and 100 ms elapsed turns 4 degrees.
                    rotation.angle += rotateAngle
                        * ((float) timeSinceLastRotation / rotateInterval);
                    // The y rotation mirrors the swing's offset from 180, roughly -10 to 10
                    // degrees.
                    rotation2.angle = rotation.angle - 180.0f;
                    caughtFishModel.setLineToReel(lineToReel);
                    caughtFishModel.updateRotations();
                    timeSinceLastRotation = 0;
                }
            }
        }

        // This check runs even when the animation is inactive, because stopAnimation() clears the
        // active flag first. The reset then still happens on the next update.
        if (stopAnimation) {
            stopAnimation = false;
            resetAngle = true;

            Log.i(LOG_TAG, "Reset fish caught animation");

            lineToReel = LINE_TO_REEL_START;
            reelChangeAmount = 0.0f;

            // Reset fish to original position
            fishPosition.x = fishModel.getModelXOffset();
            fishPosition.z = fishModel.getModelZOffset();
            fishModel.getModel().setPosition(fishPosition);
            caughtFishModel.setPosition(startPosition);
            lineOffset.y = fishOffset + lineToReel;

            caughtFishModel.setLineToReel(lineToReel);
            caughtFishModel.updateRotations();
            caughtFishModel.updateModel();
        }
    }

    /**
     * Amounts add to a pending total that update() drains gradually. Calls are ignored once the
     * line is fully reeled.
     */
    public void updateReeling(float lineToReel) {
        if (this.lineToReel > 0) {
            this.reelChangeAmount += lineToReel;
        }
    }
}

/*
 * Animates a fishing cast and the reel-in that follows, moving a bait or fish model and a line
 * model together. startAnimation resets the angles and the position and seeds the line. Each
 * update() call then moves the bait by its velocity and acceleration until it reaches the floor.
 * It records that landing point, the angle and the distance, and notifies CastListeners. Before
 * reeling, new line points are launched at intervals and simulated by a LineController, which
 * calls back onLinePointUpdate. reel() queues steps that update() uses up: first by removing line
 * points, then by shortening castDistance and steering the bait, until the distance drops to
 * MIN_REEL_DISTANCE and completeAnimation runs.
 */
package com.alriria.engine.animation;

import android.util.Log;

import com.alriria.engine.math.Vector;
import com.alriria.engine.model.FishModel;
import com.alriria.engine.model.LineModel;
import com.alriria.engine.model.Model;
import com.alriria.engine.model.Position;
import com.alriria.engine.model.Rotation;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements LinePointCallback so that the LineController built in the constructor can call
 * onLinePointUpdate for each simulated line point.
 */
public class CastAnimation extends AnimationController implements
		LinePointCallback {
	private static final String LOG_TAG = "CastAnimation";

	private static final int MSEC_PER_SECOND = 1000;
	/**
	 * Upper limit in milliseconds for one update step; it is also the starting interval between
	 * new line points.
	 */
	private static final int MAX_UPDATE_TIME = 100;
	/**
	 * Milliseconds that must pass between reel steps; each step uses up one unit of reelAmount.
	 */
	private static final int REEL_UPDATE_TIME = 50;

	/**
	 * Once castDistance is no longer above this value, the bait is hidden and the animation
	 * completes.
	 */
	private static final float MIN_REEL_DISTANCE = 4;
	private static final float LINE_DRAG = 4;

	/**
	 * Offsets below floor: with floor 0, waterOffset is -3 and baitDepth is -5.
	 */
	public static final float WATER_OFFSET = -3;
	public static final float BAIT_SINK_DEPTH = -5;
	/**
	 * Distance the hooked bait sinks on each update until it reaches baitDepth.
	 */
	private static final float BAIT_SINK_AMOUNT = 0.1f;

	private static final float CAST_X_ROTATION_ANGLE = 90;
	private static final float INITIAL_Z_ROTATION_ANGLE = 90;
	private static final float INITIAL_BAIT_DIRECTION_ANGLE = -90;

	/**
	 * Added to the landing point's z when the model is placed, so the model sits offset from the
	 * line end.
	 */
	private static final float BAIT_Z_OFFSET = -12.5f;

	/**
	 * Upper limit on queued reel steps, however often reel() is called.
	 */
	private static final int MAX_REEL_AMOUNT = 20;

	private FishModel fishModel;

	private float startAngle;
	private float rotateAngle;
	private long rotateInterval;

	private float waterOffset;
	/**
	 * Depth the bait sinks to after reeling finishes; reaching it also swaps the transparent model
	 * for the opaque one.
	 */
	private float baitDepth;
	private float floor;

	private long startTime;
	private long duration;
	/**
	 * -1 when duration is not positive; otherwise startTime + duration.
	 */
	private long endTime;

	private float baitDirectionAngle;
	/**
	 * baitDirectionAngle moves 10% of the way toward this target on each reel frame.
	 */
	private float baitDirectionAngleTarget;

	private float zRotationAngle;
	/**
	 * Added to baitDirectionAngle when the direction rotation is set.
	 */
	private float addDirectionAngle;

	private Rotation zRotation;
	private Rotation xRotation;
	private Rotation axisRotation;

	private Rotation baitRotation;
	private Position baitRotationOffset;

	private Rotation baitDirection;

	private Vector lastAcceleration;
	private Vector lastVelocity;

	private Vector currentAcceleration;
	private Vector currentVelocity;
	private Vector initialAcceleration;
	private Vector initialVelocity;

	private long timeSinceLastRotation;
	private long timeSinceLastFishModelChange = 0;

	/**
	 * Model offset of the current fish, added to currentPosition by setFishModel and subtracted
	 * again by setBaitModel.
	 */
	private Position currentPosition;
	private Position currentPositionOffset = new Position(0, 0, 0);
	private Position startPosition;
	private long elapsedTime;
	private float time;

	private Model model;
	private Model transparentModel;
	private boolean transparentModelVisible = false;

	private boolean animationActive = false;

	private float percentComplete;

	private float castAngle;
	private float lineAngle;
	/**
	 * Horizontal distance of the landing point from the origin; it shrinks by 0.6 per reel step
	 * once the line is reeled in.
	 */
	private float castDistance;
	private float fishVelocity;

	private boolean castComplete;
	private boolean reelingStarted;
	private boolean reelComplete;

	private Position baitPosition = new Position();

	private List<CastListener> castListeners;

	/**
	 * The line model's last point object itself, changed in place as the bait sinks and is reeled.
	 */
	private Vector castPoint;

	private LineModel lineModel;

	private Vector lineStart;

	/**
	 * Subtracted from the line's launch y-velocity before each new point, so later points are
	 * thrown lower.
	 */
	private float lineSlowdown;

	private LineController lineController;

	private int timeSinceLastLinePoint;

	private List<Vector> linePointVelocities = new ArrayList<Vector>();

	private List<Float> linePointDistance = new ArrayList<Float>();

	private Vector linePointCurrentAcceleration = new Vector(0, 0, 0);

	private Vector linePointAcceleration = new Vector(0, -1, 0);

	private Vector lastLinePoint = new Vector(0, 0, 0);

	private Vector initialLineVelocity;

	private int timeSinceLastVelocityChange = 0;

	private int nextVelocityChangeTime = MAX_UPDATE_TIME;

	private Random random = new SecureRandom();

	private float minAngle;

	private int addPointInterval = MAX_UPDATE_TIME;

	/**
	 * volatile, so a value written by reel() is visible to update() when they run on different
	 * threads.
	 */
	private volatile int reelAmount;

	private long timeSinceLastReel;

	/**
	 * No start position: startAnimation later takes it from the model's current position.
	 */
	public CastAnimation(long startTime, long duration, Model model,
			Model transparentModel, LineModel lineModel, Vector lineStart,
			Vector initialVelocity, Vector initialAcceleration,
			Position baitRotationOffset, float startAngle, float rotateAngle,
			long rotateInterval, float floor) {
		this(startTime, null, duration, model, transparentModel, lineModel,
				lineStart, initialVelocity, initialAcceleration,
				baitRotationOffset, startAngle, rotateAngle, rotateInterval,
				floor);
	}

	public CastAnimation(long startTime, long duration, Model model,
			Model transparentModel, LineModel lineModel, Vector lineStart,
			Vector initialVelocity, Position baitRotationOffset,
			float startAngle, float rotateAngle, long rotateInterval,
			float floor) {
		this(startTime, null, duration, model, transparentModel, lineModel,
				lineStart, initialVelocity, null, baitRotationOffset,
				startAngle, rotateAngle, rotateInterval, floor);
	}

	/**
	 * Starts with no line start and no velocity, so the bait moves from rest under the given
	 * acceleration only.
	 */
	public CastAnimation(long startTime, long duration, Model model,
			Model transparentModel, LineModel lineModel,
			Vector initialAcceleration, Position baitRotationOffset,
			float startAngle, float rotateAngle, long rotateInterval,
			float floor) {
		this(startTime, null, duration, model, transparentModel, lineModel,
				null, null, initialAcceleration, baitRotationOffset,
				startAngle, rotateAngle, rotateInterval, floor);
	}

	public CastAnimation(long startTime, Position startPosition,
			long duration, Model model, Model transparentModel,
			LineModel lineModel, Vector lineStart, Vector initialVelocity,
			Vector initialAcceleration, Position baitRotationOffset,
			float startAngle, float rotateAngle, long rotateInterval,
			float floor) {
		this.startTime = startTime;
		this.duration = duration;
		this.startPosition = startPosition;
		this.initialVelocity = initialVelocity;
		this.initialAcceleration = initialAcceleration;
		this.lineModel = lineModel;
		this.lineStart = lineStart;
		this.startAngle = startAngle;
		this.rotateAngle = rotateAngle;
		this.minAngle = 0.0f;
		this.rotateInterval = rotateInterval;
		this.floor = floor;
		this.baitDepth = floor + BAIT_SINK_DEPTH;
		this.waterOffset = floor + WATER_OFFSET;

		this.baitDirectionAngle = INITIAL_BAIT_DIRECTION_ANGLE;
		this.baitDirectionAngleTarget = INITIAL_BAIT_DIRECTION_ANGLE;

		this.baitRotationOffset = baitRotationOffset;

		// zRotationAngle is still its default 0 here.
		zRotation = new Rotation(0, 0, 1, zRotationAngle);
		xRotation = new Rotation(1, 0, 0, CAST_X_ROTATION_ANGLE);
		axisRotation = new Rotation(0, 1, 0, 0);

		// Spins the bait about z around its offset, starting at startAngle.
		baitRotation = new Rotation(0, 0, 1, startAngle, baitRotationOffset);
		baitDirection = new Rotation(0, 1, 0, baitDirectionAngle);

		// Two of the constructors pass no acceleration or no velocity; each then starts at zero.
		lastAcceleration = (initialAcceleration != null) ? new Vector(initialAcceleration) : new Vector();
		lastVelocity = (initialVelocity != null) ? new Vector(initialVelocity) : new Vector();
		initialLineVelocity = (initialVelocity != null) ? new Vector(initialVelocity) : new Vector();

		// Passes this object as the callback, so every simulated point is clamped by
		// onLinePointUpdate.
		lineController = new LineController(lineModel, this);

		// With addPointInterval 100 this is y / 25; an initial y-velocity of 8 gives 0.32 per
		// added point.
		lineSlowdown = initialLineVelocity.y / (addPointInterval * 0.25f);

		// Point 0 is the line's fixed anchor at lineStart.
		lineController.addPoint(0, lineStart);

		castListeners = new ArrayList<CastListener>();

		this.model = model;
		// Both models get the same five Rotation objects in the same order, so one setAngle moves
		// both once they update rotations.
		this.model.addRotation(axisRotation);
		this.model.addRotation(xRotation);
		this.model.addRotation(baitRotation);
		this.model.addRotation(zRotation);
		this.model.addRotation(baitDirection);

		this.transparentModel = transparentModel;
		if (this.transparentModel != null) {
			this.transparentModel.addRotation(axisRotation);
			this.transparentModel.addRotation(xRotation);
			this.transparentModel.addRotation(baitRotation);
			this.transparentModel.addRotation(zRotation);
			this.transparentModel.addRotation(baitDirection);
		}

		if (duration <= 0) {
			endTime = -1;
		} else {
			endTime = startTime + duration;
		}

		// currentVelocity stays null only when neither velocity nor acceleration was given; with
		// acceleration alone it starts at zero so update() can integrate it.
		currentPosition = new Position();
		if (initialVelocity != null) {
			currentVelocity = new Vector(initialVelocity);
		}
		if (initialAcceleration != null) {
			currentAcceleration = new Vector(initialAcceleration);
			if (currentVelocity == null) {
				currentVelocity = new Vector();
			}
		}
	}

	/**
	 * Throws a new line point from lineStart, inserted at index 1 just after the anchor. With
	 * y-velocity 8 and slowdown 0.32, the first point launches at 7.68 and the second at 7.36.
	 */
	private void addLinePoint() {
		Vector point = new Vector(lineStart);

		initialLineVelocity.y -= lineSlowdown;

		lineController.addPoint(1, point, initialLineVelocity,
				currentAcceleration);

		lastLinePoint = point;
	}

	/**
	 * Distance in the x-z plane only; for example (3, 4) gives 5.
	 */
	private float calculateCastDistance(float x, float z) {
		return (float) Math.sqrt((x * x) + (z * z));
	}

	/**
	 * Ends the animation: it sets the bait on the floor under the line's last point, clears the
	 * per-point lists and notifies through onAnimationCompleted.
	 */
	private void completeAnimation() {
		elapsedTime = endTime;

		Log.i(LOG_TAG, "Number of line vertices: " + linePointDistance.size());

		linePointVelocities.clear();
		linePointDistance.clear();

		animationActive = false;

		Vector lastPoint = lineModel.getLastPoint();
		if (lastPoint != null) {
			baitPosition.set(lastPoint.x, floor, lastPoint.z);
			Log.i(LOG_TAG, "Set Bait Position: " + baitPosition);
		}

		onAnimationCompleted(this);
	}

	/**
	 * Turns the model back into a plain bait. It undoes any fish offset so currentPosition returns
	 * to the line position, and restores the flight angles. A non-negative depth hangs the bait
	 * that far below its pivot; a negative one restores the constructor's offset.
	 */
	private void setBaitModel(Model baitModel, float scale, float depth,
			int color) {
		model.changeShape(baitModel);
		model.setScale(scale, scale, scale);

		if (transparentModel != null) {
			transparentModel.changeShape(baitModel);
			transparentModel.setScale(scale, scale, scale);
		}

		fishModel = null;

		currentPosition.x -= currentPositionOffset.x;
		currentPosition.z -= currentPositionOffset.z;

		currentPositionOffset.x = 0;
		currentPositionOffset.z = 0;

		if (depth >= 0) {
			baitRotation.setOffset(new Position(0, -1 * depth, 0));
		} else {
			baitRotation.setOffset(baitRotationOffset);
		}

		baitDirectionAngle = INITIAL_BAIT_DIRECTION_ANGLE;
		baitDirectionAngleTarget = INITIAL_BAIT_DIRECTION_ANGLE;
		baitDirection.setAngle(baitDirectionAngle);

		zRotationAngle = INITIAL_Z_ROTATION_ANGLE;
		zRotation.setAngle(zRotationAngle);
		xRotation.setAngle(CAST_X_ROTATION_ANGLE);
		axisRotation.setAngle(0);

		addDirectionAngle = INITIAL_BAIT_DIRECTION_ANGLE;

		model.updateRotations();
	}

	public void addCastListener(CastListener listener) {
		castListeners.add(listener);
	}

	public float getBaitDirectionAngle() {
		return baitDirectionAngleTarget;
	}

	public float getBaitDistance() {
		return castDistance;
	}

	public Position getBaitPosition() {
		return baitPosition;
	}

	public float getCastAngle() {
		return castAngle;
	}

	/**
	 * Truncates, takes the absolute value and halves with integer division: 13.7 becomes 13, then
	 * 6.
	 */
	public int getCastDistance() {
		return Math.abs((int) castDistance) / 2;
	}

	public Position getCurrentPosition() {
		return currentPosition;
	}

	public float getFishVelocity() {
		return fishVelocity;
	}

	public float getLineAngle() {
		return lineAngle;
	}

	public Vector getLineStart() {
		return lineStart;
	}

	/**
	 * Returns a value in [min, max). For min -2 and max 3, the range is 5 and the raw value in [0,
	 * 5) is shifted by -2. For min 1 and max 3, the offset is 1 and the range 2.
	 */
	protected float getRandomFloat(float min, float max) {
		float range = max;
		float offset = 0;

		if (min < 0) {
			range += Math.abs(min);
		} else {
			offset = min;
			range -= min;
		}

		float result = (random.nextFloat() * range) + offset;

		if (min < 0)
			result += min;
		return result;
	}

	/**
	 * Both ends inclusive: min 2 and max 5 gives nextInt(4) + 2, so 2 to 5. When max is not above
	 * min, the result is min or min + 1.
	 */
	protected int getRandomInt(int min, int max) {
		int range = max - min;
		if (range < 1) {
			range = 1;
		}
		range += 1;
		return random.nextInt(range) + min;
	}

	public float getReelAmount() {
		return reelAmount;
	}

	/**
	 * Keeps line points from going below the floor: a point that crosses it is pinned there and
	 * stops moving.
	 */
	public void onLinePointUpdate(LinePointController pointController) {
		if (pointController.pointPosition.y < floor) {
			pointController.pointPosition.y = floor;
			pointController.pointVelocity.set(0, 0, 0);
			pointController.pointAcceleration.set(0, 0, 0);
		}
	}

	/**
	 * Ignored until the bait has landed. Each call adds steps up to 20 and halves the steering
	 * target, so -80 becomes -40.
	 */
	public void reel(int amount) {
		if (castComplete) {
			reelingStarted = true;
			reelAmount += amount;
			if (reelAmount > MAX_REEL_AMOUNT)
				reelAmount = MAX_REEL_AMOUNT;

			baitDirectionAngleTarget *= 0.5f;
		}
	}

	/**
	 * Restores the line, velocity, timers and flags, but not the rotations or model visibility
	 * that startAnimation sets.
	 */
	@Override
	public void reset() {
		if (startPosition != null) {
			currentPosition.set(startPosition);
		}

		// reset bait
		castDistance = 0;

		lineController.clear();
		lineModel.clearPoints();
		lineController.addPoint(0, lineStart);

		// As at construction, a cast given no velocity starts from rest, and one given no
		// acceleration has none.
		if (initialVelocity != null) {
			initialLineVelocity.set(initialVelocity);
			currentVelocity.set(initialVelocity);
		} else {
			currentVelocity.set(0, 0, 0);
		}
		if (currentAcceleration != null) {
			currentAcceleration.set(initialAcceleration);
		}

		timeSinceLastRotation = 0;
		timeSinceLastReel = 0;
		elapsedTime = 0;

		castComplete = false;
		reelComplete = false;
		reelingStarted = false;
		reelAmount = 0;

		// reset fish movement
		lineAngle = 0;
		castAngle = 0;
		minAngle = 0;
		addDirectionAngle = 0;
	}

	@Override
	public void resumeAnimation() {
		Log.i(LOG_TAG, "Resume Animation");
		animationActive = true;
		super.resumeAnimation();
	}

	/**
	 * While reel steps are pending, the requested angle is halved.
	 */
	public void setBaitDirectionAngle(float angle) {
		baitDirectionAngleTarget = (reelAmount > 0 ? angle * 0.5f : angle);
	}

	public void setBaitModel(Model baitModel, float scale, int color) {
		setBaitModel(baitModel, scale, -1, color);
	}

	/**
	 * Velocities at or below 0.1 are raised to 0.1. A velocity of 2 gives (3, 16, -26), stored in
	 * separate vectors for the bait and the line.
	 */
	public void setCastVelocity(float velocity) {
		if (velocity <= 0.1f) {
			velocity = 0.1f;
		}

		initialVelocity = new Vector(1.5f * velocity, 8.0f * velocity,
				-13.0f * velocity);
		currentVelocity = new Vector(initialVelocity);
		initialLineVelocity = new Vector(1.5f * velocity, 8.0f * velocity,
				-13.0f * velocity);
		Log.i(LOG_TAG, "Cast Velocity: " + velocity + ", " + 8.0f * velocity
				+ ", " + -13.0f * velocity);
	}

	/**
	 * Shows the fish's centre model scaled per axis. It shifts currentPosition by the fish's model
	 * offset, which setBaitModel later removes, and turns the bait to face -80.
	 */
	public void setFishModel(FishModel fishModel, float scale, float depth) {
		this.fishModel = fishModel;

		model.changeShape(fishModel.getCenterModel());
		model.setScale(fishModel.getXScaleAdjust() * scale,
				fishModel.getYScaleAdjust() * scale, fishModel
						.getZScaleAdjust() * scale);

		if (depth >= 0) {
			baitRotation.setOffset(new Position(
					fishModel.getModelXOffset() * -1, -1 * depth, fishModel
							.getModelZOffset()));
			Log.i(LOG_TAG, "Z Model Offset: " + fishModel.getModelZOffset());
		}

		currentPositionOffset.x = fishModel.getModelXOffset();
		currentPositionOffset.z = fishModel.getModelZOffset();

		currentPosition.x += currentPositionOffset.x;
		currentPosition.z += currentPositionOffset.z;

		zRotationAngle = 0;
		zRotation.setAngle(zRotationAngle);

		xRotation.setAngle(fishModel.getXRotation());
		axisRotation.setAngle(fishModel.getAxisRotation());

		addDirectionAngle = 90;
		baitDirectionAngleTarget = -80;

		model.updateRotations();
	}

	public void setFishVelocity(float fishVelocity) {
		this.fishVelocity = fishVelocity;
	}

	public void setLineAngle(float angle) {
		lineAngle = angle;
	}

	/**
	 * Changes the shared lineStart vector and the line's anchor point together.
	 */
	public void setLineStart(float x, float y, float z) {
		lineStart.set(x, y, z);
		lineModel.setPoint(0, x, y, z);
	}

	/**
	 * Smallest steering angle, either side of zero, allowed while the bait is reeled.
	 */
	public void setMinAngle(float angle) {
		minAngle = angle;
	}

	public void signalCastComplete() {
		for (CastListener listener : castListeners) {
			listener.onCastComplete();
		}
	}

	public void signalReelComplete() {
		for (CastListener listener : castListeners) {
			listener.onReelComplete();
		}
	}

	/**
	 * The transparent model is shown during the flight and swapped for the opaque one once the
	 * bait sinks. The start position is taken from the model only on the first start and reused
	 * afterwards.
	 */
	@Override
	public void startAnimation() {
		Log.i(LOG_TAG, "Start Animation");

		elapsedTime = 0;
		timeSinceLastRotation = 0;
		timeSinceLastReel = 0;

		// reset bait
		castDistance = 0;

		// reset fish movement
		lineAngle = 0;
		castAngle = 0;
		addDirectionAngle = 0;
		minAngle = 0;
		fishVelocity = 0;
		timeSinceLastVelocityChange = 0;
		nextVelocityChangeTime = MAX_UPDATE_TIME;

		baitRotation.setAngle(startAngle);
		baitRotation.setOffset(baitRotationOffset);

		baitDirectionAngle = INITIAL_BAIT_DIRECTION_ANGLE;
		baitDirectionAngleTarget = INITIAL_BAIT_DIRECTION_ANGLE;
		baitDirection.setAngle(baitDirectionAngle);

		zRotationAngle = INITIAL_Z_ROTATION_ANGLE;
		zRotation.setAngle(zRotationAngle);
		xRotation.setAngle(CAST_X_ROTATION_ANGLE);
		axisRotation.setAngle(0);

		model.updateRotations();
		if (transparentModel != null) {
			transparentModel.updateRotations();
			transparentModel.hideModel(false);
			model.hideModel(true);
			transparentModelVisible = true;
		} else {
			model.hideModel(false);
		}

		if (startPosition == null) {
			startPosition = new Position(model.getPosition());
		}

		currentPosition.set(startPosition);

		// Launches the first flying line point before updates begin.
		addLinePoint();

		animationActive = true;

		reelComplete = false;
		castComplete = false;
		reelingStarted = false;
		reelAmount = 0;

		super.startAnimation();
	}

	@Override
	public void stopAnimation() {
		Log.i(LOG_TAG, "Stop Animation");
		animationActive = false;
		super.stopAnimation();
	}

	@Override
	public void update(long deltaTime) {
		if (animationActive) {
			// Long frames are capped at 100 ms so the bait never jumps far in one step.
			if (deltaTime > MAX_UPDATE_TIME) {
				deltaTime = 100;
			}
			elapsedTime += deltaTime;
			timeSinceLastLinePoint += deltaTime;

			// wait for the point start time
			if (elapsedTime >= startTime) {
				if (!castComplete) {
					// rotate bait
					timeSinceLastRotation += deltaTime;
					if (timeSinceLastRotation >= rotateInterval) {
						// Scales by the time that actually passed: with a 50 ms interval, 60 ms
						// adds 1.2 × rotateAngle.
						baitRotation.angle += rotateAngle
								* ((float) timeSinceLastRotation / (float) rotateInterval);
						model.updateRotations();
						if (transparentModel != null) {
							transparentModel.updateRotations();
						}
						timeSinceLastRotation = 0;
					}

					// Velocities are per second, and deltaTime is in milliseconds.
					time = deltaTime / (float) MSEC_PER_SECOND;

					// bait movement based on starting acceleration/velocity
					if (currentAcceleration != null && currentVelocity != null) {
						// Velocity is updated before position, so the new velocity moves the bait
						// this frame.
						currentVelocity.addAndMultiply(currentAcceleration,
								time);
					}
					if (currentVelocity != null) {
						currentPosition.addAndMultiply(currentVelocity, time);
					}

				}

				// The cast has landed once the bait reaches the floor; the block runs only on the
				// first such frame.
				if (currentPosition.y <= floor) {
					if (!castComplete) {
						castComplete = true;

						castPoint = lineModel.getLastPoint();
						castPoint.y = floor;

						if (castPoint != null) {
							baitPosition.set(castPoint);
							Log.i(LOG_TAG, "Set Bait Position: " + baitPosition);
						}

						// set fish angle based on cast
						castAngle = (float) Math
								.atan2(castPoint.x, castPoint.z);

						lineAngle = castAngle;
						baitRotation.angle = 90;
						addDirectionAngle = 180;
						zRotationAngle = 0;
						fishVelocity = 0.001f;
						// lineAngle is in radians, the bait's direction in degrees.
						baitDirectionAngle = INITIAL_BAIT_DIRECTION_ANGLE
								- (float) Math.toDegrees(lineAngle) + addDirectionAngle;
						baitDirectionAngleTarget = baitDirectionAngle;
						baitDirection.setAngle(baitDirectionAngle);

						model.updateRotations();
						if (transparentModel != null) {
							transparentModel.updateRotations();
						}

						// From here on the model is driven by castPoint and no longer by velocity.
						currentPosition.set(castPoint.x, castPoint.y,
								castPoint.z + BAIT_Z_OFFSET);

						castDistance = calculateCastDistance(castPoint.x,
								castPoint.z);

						signalCastComplete();
					}
				}

				// track bait through water until reeling starts
				if (elapsedTime <= 9000 && !reelingStarted) {
					lineController.update(deltaTime);
				}

				if (reelingStarted) {
					// reel the line
					int numPoints = lineModel.getNumberOfPoints();

					// Reeling first shortens the line: every 50 ms one pending step removes point
					// 1, the point nearest the anchor, until only the anchor and the end remain.
					if (numPoints > 2) {
						timeSinceLastReel += deltaTime;

						if (reelAmount > 0
								&& timeSinceLastReel > REEL_UPDATE_TIME) {
							timeSinceLastReel = 0;
							lineModel.removePoint(1);

							reelAmount--;
						}
					} else {
						// start bait direction to swim away from source
						if (!reelComplete) {
							reelComplete = true;

							// set direction perpendicular to line

							addDirectionAngle = -90;

							signalReelComplete();
						}
						// bait is now on hook
						else if (currentPosition.y > baitDepth) {
							// move bait down
							currentPosition.y -= BAIT_SINK_AMOUNT;
							if (castPoint != null) {
								castPoint.y = currentPosition.y;
								baitPosition.set(castPoint);
							}
						}

						// change models
						if (transparentModelVisible && transparentModel != null
								&& currentPosition.y <= baitDepth) {
							model.hideModel(false);
							transparentModel.hideModel(true);

							transparentModelVisible = false;
						}

						// move bait
						if (castDistance > MIN_REEL_DISTANCE) {
							timeSinceLastReel += deltaTime;

							if (reelAmount > 0
									&& timeSinceLastReel > REEL_UPDATE_TIME) {
								timeSinceLastReel = 0;
								castDistance -= 0.6;

								reelAmount--;
							} else if (reelAmount <= 0) {
								// With no steps pending, the target is pushed out to 80 on its
								// current side, so an idle bait turns away.
								if (baitDirectionAngleTarget < 0) {
									baitDirectionAngleTarget = -80;
								} else {
									baitDirectionAngleTarget = 80;
								}
							}

							// Taken before the minAngle clamp, so a clamped target takes effect on
							// the next frame.
							final float angleTotal = baitDirectionAngleTarget
									- baitDirectionAngle;

							if (baitDirectionAngleTarget < 0
									&& baitDirectionAngleTarget > -1
											* minAngle) {
								baitDirectionAngleTarget = -1 * minAngle;
							} else if (baitDirectionAngleTarget >= 0
									&& baitDirectionAngleTarget < minAngle) {
								baitDirectionAngleTarget = minAngle;
							}

							// Moves 10% of the gap: from -90 toward -40, the angle becomes -85.
							baitDirectionAngle += angleTotal * 0.1f;

							baitDirection
									.setAngle(baitDirectionAngle + addDirectionAngle);
							model.updateRotations();
							if (transparentModel != null) {
								transparentModel.updateRotations();
							}

							// Puts the bait back on the original cast line at the shortened
							// distance, keeping the depth it has sunk to.
							final float moveX = (float) Math.sin(lineAngle)
									* castDistance;
							final float moveZ = (float) Math.cos(lineAngle)
									* castDistance;

							castPoint.x = moveX;
							castPoint.z = moveZ;

							currentPosition.set(castPoint.x, castPoint.y,
									castPoint.z + BAIT_Z_OFFSET);
							baitPosition.set(castPoint);

							// Beyond a distance of 50 both models are hidden.
							if (castDistance > 50) {
								model.hideModel(true);
								if (transparentModel != null) {
									transparentModel.hideModel(true);
								}
							} else {
								if (!transparentModelVisible) {
									model.hideModel(false);
								}

								if (fishModel != null) {
									long changeInterval = fishModel.getFish().changeModelInterval;
									timeSinceLastFishModelChange += deltaTime;
									// Steps the fish through its model frames at the fish's own
									// change interval.
									if (timeSinceLastFishModelChange >= changeInterval) {
										fishModel.nextModel();
										model.changeShape(fishModel.getModel());
										timeSinceLastFishModelChange = 0;
									}
								}
							}
						} else {
							model.hideModel(true);
							if (transparentModel != null) {
								transparentModel.hideModel(true);
							}

							completeAnimation();
						}
					}

					// Applies any point removed this frame.
					lineModel.updatePoints();
				} else if (elapsedTime < 9000) {
					if (timeSinceLastLinePoint > addPointInterval) {
						timeSinceLastLinePoint = 0;

						addLinePoint();
					}
				}
			}

			// Both models follow currentPosition every active frame, including before startTime.
			model.setPosition(currentPosition);
			if (transparentModel != null) {
				transparentModel.setPosition(currentPosition);
			}
		}
	}
}

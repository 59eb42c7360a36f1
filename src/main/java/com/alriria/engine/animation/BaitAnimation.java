/*
 * Swings a bait model back and forth about its line's z axis and shortens the line as reeling
 * input arrives. The constructor attaches three rotations to the model: a z swing, a pitch about x
 * and a y rotation. After an optional startTime delay, update steps these rotations each time
 * rotateInterval elapses. startBaitReel restores the starting pose and a full line length,
 * updateReeling queues an amount that update consumes a twentieth at a time, and isReelingComplete
 * reports when the line is used up.
 */
package com.alriria.engine.animation;

import com.alriria.engine.math.Vector;
import com.alriria.engine.model.BaitModel;
import com.alriria.engine.model.LineModel;
import com.alriria.engine.model.Model;
import com.alriria.engine.model.Position;
import com.alriria.engine.model.Rotation;

public class BaitAnimation extends AnimationController {
	private static final String LOG_TAG = "BaitAnimation";
	private static long ANIMATE_INTERVAL = 200;
	private static final float LINE_TO_REEL_START = 8.0f;
	
	private boolean resetAngle = false;
	private boolean animationActive = false;
	private float startAngle;
	private float rotateAngle;
	private float initialRotateAngle;
	private float initialRotateAngle2;
	private float rotateAngle2 = -.5f;
	private int initialIterations;
	private float adjustmentAngle;
	private float adjustmentTarget;
	private long startTime;
	private long elapsedTime;
	private long timeSinceLastRotation;
	private long rotateInterval;
	private float baitOffset;
	private Rotation rotation;
	private Rotation rotation2;
	private Rotation pitchRotation;
	private LineModel lineModel;
	private BaitModel baitModel;
	/**
	 * Length of line still to reel. It is zero after construction, so isReelingComplete returns
	 * true until startBaitReel sets it to LINE_TO_REEL_START.
	 */
	private volatile float lineToReel = LINE_TO_REEL_START;
	/**
	 * Reel input not yet applied; each rotation step removes a twentieth of what remains.
	 */
	private volatile float reelChangeAmount = 0;
	private Position startPosition;
	private float pitch = 0;
	private Position lineOffset;
	private float rotationAngle;

	public BaitAnimation(Position currentPos, float lastRotation, float rotationAngle, long interval, BaitModel baitModel, int iterations) {
		this(0, currentPos, lastRotation, rotationAngle, interval, baitModel, iterations);
	}
	
	public BaitAnimation(long startTime, Position currentPos, float lastRotation, float ra, long interval, BaitModel baitModel, int iterations) {
		this.startTime = startTime;
		startPosition = new Position(currentPos);
		this.baitModel = baitModel;
		startAngle = lastRotation;
		rotateAngle = ra;
		initialRotateAngle = ra;
		initialRotateAngle2 = rotateAngle2;
		rotateInterval = interval;
		initialIterations = iterations;
		
		lineToReel = 0;
		baitOffset = baitModel.getModelOffset();
		lineOffset = new Position(0, baitOffset + lineToReel, 0);
		rotation = new Rotation(new Vector(0.0f, 0.0f, 1.0f), lineOffset, lastRotation);
		rotation2 = new Rotation(new Vector(0.0f, 1.0f, 0.0f), 0.0f);
		pitchRotation = new Rotation(new Vector(1.0f, 0.0f, 0.0f), 0.0f);
		rotationAngle = lastRotation;
		this.baitModel.setPosition(currentPos);
		this.baitModel.addRotation(rotation);
		this.baitModel.addRotation(pitchRotation);
		this.baitModel.addRotation(rotation2);
		this.baitModel.updateModel();
	}
	
	
	public boolean isReelingComplete() {
		return lineToReel <= 0.0f;
	}
	
	@Override
	public void reset() {
		baitModel.setPosition(startPosition);
		baitModel.updateModel();
		elapsedTime = 0;
		timeSinceLastRotation = 0;
		resetAngle = true;
	}

	
	@Override
	public void resumeAnimation() {
	
		animationActive = true;
		super.resumeAnimation();
	}

	public void setBaitModel(Model model, float scale) {
		baitModel.getModel().changeShape(model);
		baitModel.getModel().setScale(scale, scale, scale);
	}
	
	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public void setRotationAdjustment(float rotationTarget) {
		adjustmentTarget = rotationTarget;
	}
	
	@Override
	public void startAnimation() {
		elapsedTime = 0;
		timeSinceLastRotation = 0;
		animationActive = true;
		resetAngle = true;
		super.startAnimation();
	}
	
	public void startBaitReel() {
		resetAngle = true;
		lineToReel = LINE_TO_REEL_START;
		reelChangeAmount = 0;
		adjustmentAngle = 0;
		adjustmentTarget = 0;
		pitch = 0;
		baitModel.setPosition(startPosition);
		lineOffset.y = baitOffset + lineToReel; 
		baitModel.setLineToReel(lineToReel);

		rotateAngle = initialRotateAngle;
		rotateAngle2 = initialRotateAngle2;
		rotation.angle = startAngle;
		rotationAngle = startAngle;
		rotation2.angle = 0;
		baitModel.updateRotations();
		baitModel.updateModel();
	}
	
	@Override
	public void stopAnimation() {
		if (animationActive) {
			animationActive = false;
		}
		super.stopAnimation();
	}
	
	@Override
	public void update(long timeSinceLastUpdate) {
		if (animationActive) {
			
			// Angles are restored here on the first active update after a start or reset, not
			// inside those methods.
			if (resetAngle) {
				adjustmentAngle = 0;
				adjustmentTarget = 0;
				rotateAngle = initialRotateAngle;
				rotateAngle2 = initialRotateAngle2;
				rotation.angle = startAngle;
				rotationAngle = startAngle;
				rotation2.angle = 0;
				resetAngle = false;
			}
			elapsedTime += timeSinceLastUpdate;
			// Until elapsedTime reaches startTime no rotation time builds up, which delays this
			// animation's first swing.
			if (elapsedTime >= startTime) {
				timeSinceLastRotation += timeSinceLastUpdate;	
				if (timeSinceLastRotation >= rotateInterval) {
					// Example: with rotateInterval 50 and a 500 ms stall, the step uses 200
					// instead of 500, so the angle moves 4 times rotateAngle rather than 10 times.
					if (timeSinceLastRotation > ANIMATE_INTERVAL) {
						timeSinceLastRotation = ANIMATE_INTERVAL;	// do not want to be too far out before updating
					}
					
					if (lineToReel > 0.0f && reelChangeAmount > 0.0f) {
						// Example: with 2.0 pending, the delta is 0.1, which takes lineToReel from
						// 8.0 to 7.9 and leaves 1.9 pending, so reeling eases off as the pending
						// amount shrinks.
						float reelDelta = reelChangeAmount / 20.0f;
						lineToReel = lineToReel - reelDelta;
						reelChangeAmount -= reelDelta;
					}
					
					lineOffset.y = baitOffset + lineToReel;
					
					// The direction flips once the swing passes 190 going up or 170 going down, so
					// the bait oscillates around 180; the clamps below hold it between 150 and 210
					// when a large step overshoots.
					if ((rotationAngle > 190.0f && rotateAngle > 0) || (rotationAngle < 170.0f && rotateAngle < 0)) {
						rotateAngle = rotateAngle * -1.0f;
					}	
					rotationAngle += rotateAngle * ((float)timeSinceLastRotation / (float)rotateInterval);
					
					if (rotationAngle > 210.0f) {
						rotationAngle = 210.0f;
					}
					if (rotationAngle < 150.0f) {
						rotationAngle = 150.0f;
					}
					// The y rotation follows the swing's offset from 180, giving a range of -30 to
					// 30.
					rotation2.angle = rotationAngle - 180.0f;
					// Eases toward the target by a tenth of the remaining gap each step: a target
					// of 10 starting from 0 gives 1, then 1.9, then 2.71.
					adjustmentAngle += (adjustmentTarget - adjustmentAngle) / 10.0f;
					rotation.angle = rotationAngle - adjustmentAngle;
					pitchRotation.angle = pitch  * 2.0f;
					baitModel.setLineToReel(lineToReel);
					baitModel.updateRotations();
					timeSinceLastRotation = 0;
				}
			}
		}		
	}


	/**
	 * Input that arrives after the line is fully reeled is dropped rather than queued.
	 */
	public void updateReeling(float reelAmount) {
		if (lineToReel > 0.0f) {
			reelChangeAmount += reelAmount;
		}
	}
	
}

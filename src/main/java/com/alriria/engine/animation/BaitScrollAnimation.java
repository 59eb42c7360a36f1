/*
 * Drives a horizontal carousel of three bait models, the current one flanked by next and previous,
 * from fling and stop input. The input setters only store values and flags; update consumes them
 * on the next frame, limits the speed, adds acceleration into velocity and velocity into position,
 * and lays the three models out one spacing apart. When a model runs off one screen edge it
 * reappears at the other and, through updatePosition, takes the shape of the next or previous bait
 * in the list, while lastLoadedHigh and lastLoadedLow track the window of baits given out so far.
 * Once scrolling is told to stop, the model nearest the start position is steered there and,
 * within a small distance, snapped into place and reported to the selector. startAnimation reads
 * the model positions and the spacing that update relies on.
 */
package com.alriria.engine.animation;

import android.util.Log;

import com.alriria.engine.math.Vector;
import com.alriria.engine.model.Model;
import com.alriria.engine.model.ModelLibrary;
import com.alriria.engine.model.Position;
import com.alriria.fishing.BaitSelector;
import com.alriria.fishing.bait.Bait;
import com.alriria.fishing.bait.BaitList;

public class BaitScrollAnimation extends AnimationController {

	private final static String LOG_TAG = "BaitScrollAnimation";
	private static final int MSEC_PER_SECOND = 1000;
	/**
	 * Ends of the wrap range on x; a model passing one is moved by their 15-unit span to the other
	 * side.
	 */
	private static float SCREEN_LEFT_EDGE = -7.5f;
	private static float SCREEN_RIGHT_EDGE = 7.5f;
	/**
	 * Snap distance from the start position, speed limits and deceleration, in units per second
	 * (and per second squared) since update scales them by elapsed seconds.
	 */
	private static float MIN_STOP_DISTANCE = 0.5f;
	private static float MAX_VELOCITY = 10.0f;
	private static float MIN_VELOCITY = 5.0f;
	private static float DECELERATION = 8.0f;
	/**
	 * update moves nothing unless this is true; start and resume set it, stop clears it.
	 */
	private boolean animationActive;

	private BaitSelector baitSelector;

	/**
	 * Each input is a value plus a flag that a setter writes and update reads and clears; volatile
	 * makes the writes visible to update when it runs on another thread.
	 */
	private volatile boolean velocitySet;
	private volatile float addVelocity;
	private volatile boolean accelerationSet;
	private volatile float newAcceleration;
	private volatile boolean stopScrolling;

	private Model currentBaitModel;
	private Model nextBaitModel;
	private Model previousBaitModel;
	private Bait currentBait;
	private Bait nextBait;
	private Bait previousBait;
	private Bait selectedBait;
	/**
	 * Furthest bait in each direction that a model has been given so far; a wrap loads the bait
	 * just beyond one of these and moves both.
	 */
	private Bait lastLoadedHigh;
	private Bait lastLoadedLow;
	private BaitList baitList;
	private ModelLibrary modelLibrary;

	private Position startPosition;
	private Vector currentVelocity;
	private Vector currentAcceleration;
	private Position currentPosition;
	private Position nextPosition;
	private Position previousPosition;

	/**
	 * Spacing in x from the current model to the next one, taken in startAnimation; the previous
	 * model sits the same distance the other way.
	 */
	private float baitDistance;
	private float time;
	private long elapsedTime;

	/**
	 * Block pushes past the first or last bait; updatePosition sets them when a wrap finds no
	 * further bait and clears them when one is found again.
	 */
	private boolean atBeginning = true;
	private boolean atEnd = false;

	public BaitScrollAnimation(BaitSelector baitSelector,
			Model currentBaitModel, Model nextBaitModel, Model previousBaitModel,
			Bait currentBait, BaitList baitList, ModelLibrary modelLibrary) {

		this.currentBaitModel = currentBaitModel;
		this.nextBaitModel = nextBaitModel;
		this.previousBaitModel = previousBaitModel;
		this.currentBait = currentBait;
		this.modelLibrary = modelLibrary;
		this.baitList = baitList;
		this.baitSelector = baitSelector;
		this.selectedBait = currentBait;

		// The starting bait's neighbours form the first loaded window, so later wraps extend from
		// them.
		this.nextBait = baitList.getNextBait(currentBait);
		this.previousBait = baitList.getPreviousBait(currentBait);
		this.lastLoadedHigh = nextBait;
		this.lastLoadedLow = previousBait;

		// copy position
		startPosition = new Position(currentBaitModel.getPosition());

		currentVelocity = new Vector();
		currentAcceleration = new Vector();
		currentPosition = new Position();
		nextPosition = new Position();
		previousPosition = new Position();
	}

	public void addVelocity(float velocity) {
		this.addVelocity = velocity;
		this.velocitySet = true;
	}

	/**
	 * Horizontal gap to the start position on either side; update uses it to pick the model
	 * nearest the resting place.
	 */
	protected float calculateDistance(Position positionToTest) {
		return Math.abs(startPosition.x - positionToTest.x);
	}

	public Bait getSelectedBait() {
		return this.selectedBait;
	}

	public float getVelocity() {
		return currentVelocity.x;
	}

	@Override
	public void reset() {

		// Only the scroll state is rewound; the models keep their last placement until the next
		// update.
		if (startPosition != null) {
			currentPosition.set(startPosition);
		}

		currentVelocity.set(0, 0, 0);
		currentAcceleration.set(0, 0, 0);

		this.elapsedTime = 0;
	}

	@Override
	public void resumeAnimation() {
		this.animationActive = true;
		super.resumeAnimation();
	}

	public void setAcceleration(float acceleration) {
		this.newAcceleration = acceleration;
		this.accelerationSet = true;
	}

	@Override
	public void startAnimation() {

		this.elapsedTime = 0;

		// Copied from the models, so they must already be laid out; e.g. current at 0 and next at
		// 5 give a spacing of 5.
		currentPosition.set(currentBaitModel.getPosition());
		nextPosition.set(nextBaitModel.getPosition());
		previousPosition.set(previousBaitModel.getPosition());
		baitDistance = (nextPosition.x - currentPosition.x);

		animationActive = true;
		super.startAnimation();
	}

	@Override
	public void stopAnimation() {
		this.animationActive = false;
		super.stopAnimation();
	}

	public void stopScrolling() {
		stopScrolling = true;
	}

	@Override
	public void update(long elapsedMilliseconds) {

		if (animationActive) {

			elapsedTime += elapsedMilliseconds;

			// Check input
			if (velocitySet) {

				velocitySet = false;

				// A push toward earlier baits at the beginning, or later ones at the end, is
				// dropped; from rest this leaves a sum of zero, which settles instead of moving.
				if ((addVelocity > 0.0f && atBeginning)
						|| (addVelocity < 0.0f && atEnd)) {
					addVelocity = 0.0f;
				}

				float desiredVelocity = currentVelocity.x + addVelocity;

				if (desiredVelocity == 0.0f) {
					stopScrolling = true;
					currentAcceleration.x = 0.0f;
				} else {
					currentVelocity.x = desiredVelocity;

					// Acceleration always opposes motion; e.g. a push of -12 from rest gives
					// velocity -12 and acceleration +8.
					if (currentVelocity.x < 0.0f)
						currentAcceleration.x = DECELERATION;
					else if (currentVelocity.x > 0.0f)
						currentAcceleration.x = DECELERATION * -1.0f;
				}
			}

			// Speed is capped at 10 either way, so that -12 becomes -10.
			if (currentVelocity.x > MAX_VELOCITY) {
				currentVelocity.x = MAX_VELOCITY;
			} else if (currentVelocity.x < MAX_VELOCITY * -1.0f) {
				currentVelocity.x = MAX_VELOCITY * -1.0f;
			}

			// Motion slower than 5 is raised to 5 in the same direction and counts as settling, so
			// deceleration never fades to a crawl before a snap.
			if (currentVelocity.x < 0.0f
					&& currentVelocity.x > MIN_VELOCITY * -1.0f) {
				stopScrolling = true;
				currentVelocity.x = MIN_VELOCITY * -1.0f;

			} else if (currentVelocity.x > 0.0f
					&& currentVelocity.x < MIN_VELOCITY) {
				stopScrolling = true;
				currentVelocity.x = MIN_VELOCITY;
			}

			if (accelerationSet) {
				this.accelerationSet = false;
				this.currentAcceleration.set(newAcceleration, 0.0f, 0.0f);
			}

			// Frame time in seconds, e.g. 16 ms gives 0.016, so a velocity of -10 with
			// acceleration 8 becomes -9.872 after one frame.
			time = elapsedMilliseconds / (float) MSEC_PER_SECOND;

			// Integrate velocity
			if (currentVelocity.x != 0 && currentAcceleration != null
					&& currentVelocity != null) {
				currentVelocity.addAndMultiply(currentAcceleration, time);
			}

			// Integrate position
			if (currentVelocity != null) {
				currentPosition.addAndMultiply(currentVelocity, time);
			}

			// The three models are compared by distance from the start position, and the nearest
			// one is brought to it.
			if (stopScrolling) {
				float distanceFromCenter = calculateDistance(currentPosition);
				float distanceFromNext = calculateDistance(nextPosition);
				float distanceFromPrevious = calculateDistance(previousPosition);

				if (distanceFromCenter <= distanceFromNext
						&& distanceFromCenter <= distanceFromPrevious) {
					// Within 0.5 the model snaps, stops, and its bait becomes the selection passed
					// to baitSelector.
					if (distanceFromCenter <= MIN_STOP_DISTANCE) {

						this.selectedBait = currentBait;
						this.stopScrolling = false;
						currentPosition.x = 0.0f;
						currentVelocity.set(0, 0, 0);
						baitSelector.setBait(selectedBait);
					} else {
						// A model right of the start still moving right is turned back at speed 5,
						// and the mirror case likewise; one already heading toward the start keeps
						// its speed.
						float distance = startPosition.x - currentPosition.x;

						if (distance < 0.0f && currentVelocity.x > 0.0f) {
							currentVelocity.x = MIN_VELOCITY * -1.0f;
						} else if (distance > 0.0f && currentVelocity.x < 0.0f) {
							currentVelocity.x = MIN_VELOCITY;
						}
					}
				} else if (distanceFromNext <= distanceFromCenter
						&& distanceFromNext <= distanceFromPrevious) {

					if (distanceFromNext <= MIN_STOP_DISTANCE) {

						this.selectedBait = nextBait;
						this.stopScrolling = false;
						// One spacing left of centre for the current model puts the next model,
						// laid out at current plus baitDistance, exactly at 0.
						currentPosition.x = -1.0f * baitDistance;
						currentVelocity.set(0, 0, 0);
						baitSelector.setBait(selectedBait);
					} else {
						float distance = startPosition.x - nextPosition.x;

						if (distance < 0.0f && currentVelocity.x > 0.0f) {
							currentVelocity.x = MIN_VELOCITY * -1.0f;
						} else if (distance > 0.0f && currentVelocity.x < 0.0f) {
							currentVelocity.x = MIN_VELOCITY;
						}
					}
				} else if (distanceFromPrevious <= distanceFromCenter
						&& distanceFromPrevious <= distanceFromNext) {

					if (distanceFromPrevious <= MIN_STOP_DISTANCE) {

						this.selectedBait = previousBait;
						this.stopScrolling = false;
						// The previous model sits at current minus baitDistance, so this puts it
						// exactly at 0.
						currentPosition.x = baitDistance;
						currentVelocity.set(0, 0, 0);
						baitSelector.setBait(selectedBait);
					} else {
						float distance = startPosition.x - previousPosition.x;

						if (distance < 0.0f && currentVelocity.x > 0.0f) {
							currentVelocity.x = MIN_VELOCITY * -1.0f;
						} else if (distance > 0.0f && currentVelocity.x < 0.0f) {
							currentVelocity.x = MIN_VELOCITY;
						}
					}
				}
			}

			// The current model passes its own new x as oldX before wrapping, so a crossing made
			// this frame is caught; the other two pass their x from the last frame.
			currentBait = updatePosition(currentPosition, currentPosition.x, currentBait, currentBaitModel);

			float oldX = nextPosition.x;
			// Next and previous are rebuilt from the current model's x each frame, keeping the
			// spacing before each is wrapped on its own.
			nextPosition.x = currentPosition.x + baitDistance;
			nextBait = updatePosition(nextPosition, oldX, nextBait, nextBaitModel);

			oldX = previousPosition.x;
			previousPosition.x = currentPosition.x - baitDistance;
			previousBait = updatePosition(previousPosition, oldX, previousBait, previousBaitModel);

			currentBaitModel.setPosition(currentPosition);
			nextBaitModel.setPosition(nextPosition);
			previousBaitModel.setPosition(previousPosition);

			if (!animationActive) {
				onAnimationCompleted(this);
			}
		}
	}

	/**
	 * Wraps source.x into the edge range and, after a jump across the screen, gives model the
	 * shape of the bait just past the loaded window on the side it enters; returns the bait the
	 * model now shows, lastBait when nothing changed.
	 */
	protected Bait updatePosition(Position source, float oldX, Bait lastBait, Model model) {

		Bait nextBait = lastBait;

		// E.g. -8 becomes 7.5 - 0.5 = 7, and 8 becomes -7.5 + 0.5 = -7, each a shift by the
		// 15-unit span.
		if (source.x < SCREEN_LEFT_EDGE) {
			source.x = SCREEN_RIGHT_EDGE
					- (SCREEN_LEFT_EDGE - source.x);
		} else if (source.x > SCREEN_RIGHT_EDGE) {
			source.x = SCREEN_LEFT_EDGE
					- (SCREEN_RIGHT_EDGE - source.x);
		}

		// A model that crosses the screen's edges, one way or back, jumps by about the screen
		// width; one that passes the centre moves a little and keeps its bait.
		boolean wrapped = Math.abs(source.x - oldX) > SCREEN_RIGHT_EDGE;

		// Wrapping across to the right half loads the bait after lastLoadedHigh. When there is
		// none, the shape is kept, null is returned and scrolling is told to settle.
		if (wrapped && source.x > 0.0f && oldX < 0.0f) {

			Log.i(LOG_TAG, "Set Position: "+source.x);

			nextBait = baitList.getNextBait(lastLoadedHigh);
			if (nextBait != null) {

				atBeginning = false;
				Log.i(LOG_TAG, "Not At Beginning");

				Log.i(LOG_TAG, "Last Loaded High: " + lastLoadedHigh.getName()
						+ " Next: " + nextBait.getName());
				lastLoadedHigh = nextBait;
				
				model.changeShape(modelLibrary.getModel(nextBait.getModel()));
			} else {
				stopScrolling = true;
				Log.i(LOG_TAG, "At End");
				atEnd = true;
			}

			// The low end of the loaded window moves up to the bait after the one this model
			// showed (it stays there when that was the last), or to the first bait when it
			// showed none.
			if (lastBait != null) {
				lastLoadedLow = baitList.getNextBait(lastBait);
				if (lastLoadedLow == null) {
					lastLoadedLow = lastBait;
				}
			} else {
				lastLoadedLow = baitList.getFirstBait();
			}

			Log.i(LOG_TAG, " Set Low: " + lastLoadedLow.getName());
		} else if (wrapped && source.x < 0.0f && oldX > 0.0f) {

			Log.i(LOG_TAG, "Set Position: "+source.x);

			// Wrapping into the left half mirrors the right-half case, loading the bait before
			// lastLoadedLow or, with none, flagging the beginning and settling.
			nextBait = baitList.getPreviousBait(lastLoadedLow);
			if (nextBait != null) {

				if (atEnd) {
					atEnd = false;
					Log.i(LOG_TAG, "Not At End");
				}

				Log.i(LOG_TAG, "Last Loaded Low: " + lastLoadedLow.getName()
						+ " Next: " + nextBait.getName());
				lastLoadedLow = nextBait;
				
				model.changeShape(modelLibrary.getModel(nextBait.getModel()));
			} else {
				stopScrolling = true;
				Log.i(LOG_TAG, "At Beginning");
				atBeginning = true;
			}

			// It stays at the bait this model showed when that was the first.
			if (lastBait != null) {
				lastLoadedHigh = baitList.getPreviousBait(lastBait);
				if (lastLoadedHigh == null) {
					lastLoadedHigh = lastBait;
				}
			}

			Log.i(LOG_TAG, " Set High: " + lastLoadedHigh.getName());

		}
		
		return nextBait;
	}
}

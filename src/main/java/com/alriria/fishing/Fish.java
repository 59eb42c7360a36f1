/*
 * Holds one fish: its catch stats, its position and velocity, and the rotations that point its
 * model. Every constructor runs init, which works out chum consumption and the animation interval,
 * places the fish and chains a fixed turn, a jump pitch and a heading rotation onto the model. To
 * steer while swimming, turn or turnToward sets a target heading and a per-step increment, and
 * updatePosition applies that increment while moving the fish each frame. A jump starts with
 * startJump; repeated updateJumpPosition calls then move the fish until it drops below its start
 * height, when stopJump resets it and the call returns false.
 */
package com.alriria.fishing;

import android.util.Log;

import com.alriria.engine.math.Vector;
import com.alriria.engine.model.FishModel;
import com.alriria.engine.model.Model;
import com.alriria.engine.model.ModelLibrary;
import com.alriria.engine.model.Position;
import com.alriria.engine.model.Rotation;
import com.alriria.util.Util;

public class Fish {
	private String name;
	private int value;
	private float fight;
	private int weight;
	/**
	 * Stays 1 except in the model-library constructor; init uses it to scale chum consumption.
	 */
	private float size = 1;
	
	private Position fishPosition = new Position();
	private Rotation fishRotation = new Rotation(0, 1, 0, 0);
	/**
	 * Pitch about the z axis, driven by updateJumpPosition; 90 degrees is the level pose that
	 * stopJump restores.
	 */
	private Rotation jumpRotation = new Rotation(0, 0, 1, BASE_JUMP_ROTATION);

	private Vector swimVelocity = new Vector();
	private Vector jumpVelocity = new Vector();
	
	private FishModel fishModel;
	private Model model;

	/**
	 * Only stored here; the model follows it when hideModel() or init runs.
	 */
	public boolean hidden = false;

	private static final int BASE_JUMP_ROTATION = 90;
	private static final float DEFAULT_BAIT_TURN_DISTANCE = 2;
	private static final float CHUM_RANGE_MODIFIER = 1f;
	private static final int CHUM_CONSUMPTION_AMOUNT = 1;
	private static final int DEFAULT_ROTATION_INCREMENTS = 10;
	
	private float baitOffset;
	private int chumConsumption = CHUM_CONSUMPTION_AMOUNT;
	
	// swimming variables
	private float currentAngle;
	/**
	 * Heading in radians that updatePosition steps currentAngle toward. Both use the atan2(x, z)
	 * convention, so 0 points along +z and pi/2 along +x.
	 */
	private float targetAngle;
	/**
	 * Signed radians added to currentAngle per step, set by turn and turnToward.
	 */
	private float rotationIncrementSize;
	/**
	 * Horizontal speed; setVelocity rebuilds the x and z of swimVelocity from it and currentAngle.
	 */
	private float velocity;

	// jumping variables
	private float jumpStartY;
	/**
	 * Vertical speed at launch, kept so getJumpRotationAngle can compare the current vertical
	 * speed with it.
	 */
	private float initialJumpVelocity;

	/**
	 * Holds one of SWIMMING to DELETE below; this class only reads it, except that onJumpComplete
	 * moves JUMPING back to SWIMMING.
	 */
	public int fishState = 0;
	public static final int SWIMMING = 0;
	public static final int JUMPING = 1;
	public static final int REELING = 2;
	public static final int CAUGHT = 3;
	public static final int DELETE = 4;
	public float lastDistance;

	public boolean exceededRange = false;
	
	// Fish definitions
	public static final int BLUEFIN_TUNA		=  0;
	public static final int DOGFISH 			=  1;
	public static final int FLOUNDER 			=  2;
	public static final int GUPPY 				=  3;
	public static final int MARLIN 				=  4;
	public static final int SWORDFISH 			=  5;
	public static final int WHITEFISH 			=  6;
	public static final int MACKREL 			=  7;
	public static final int TIGER_SHARK 		=  8;
	public static final int BARRACUDA 			=  9;
	public static final int COD 				= 10;
	public static final int GHOSTFISH 			= 11;
	public static final int GREATWHITE 			= 12;
	public static final int GROUPER 			= 13;
	public static final int HAMMERHEAD 			= 14;
	public static final int MAHIMAHI 			= 15;
	public static final int SALMON 				= 16;
	public static final int COELACANTH 			= 17;
	public static final int AMBERJACK 			= 18;
	public static final int ARCTICCHAR 			= 19;
	public static final int STINGRAY 			= 20;
	public static final int TOOTHFISH 			= 21;
	public static final int WAHOO 				= 22;
	public static final int SPOTTEDRAY 			= 23;
	public static final int ICTHYOSAUR 			= 24;
	public static final int OSTEOSTRACI 		= 25;
	public static final int DUNKLEOSTEUS 		= 26;
	public static final int TYLOSAURUS 			= 27;
	public static final int ARANDASPIS 			= 28;
	public static final int PLIOSAUR 			= 29;
	public static final int XIPHACTINUS 		= 30;
	public static final int PLESIOSAUR 			= 31;
	public static final int MEGALODON 			= 32;
	public static final int PERCH 				= 33;
	public static final int BLUEGILL 			= 34;
	public static final int BASS 				= 35;
	public static final int CATFISH 			= 36;
	public static final int PIKE 				= 37;
	public static final int TROUT 				= 38;
	public static final int CARP 				= 39;
	public static final int PIRANHA 			= 40;
	public static final int GOLDEN_DORADO 		= 41;
	public static final int JAU 				= 42;
	public static final int NILE_PERCH 			= 43;
	public static final int VUNDU 				= 44;
	public static final int TIGER_FISH 			= 45;
	public static final int PADDLEFISH 			= 46;
	public static final int PEACOCK_BASS 		= 47;
	public static final int STURGEON 			= 48;
	public static final int CICHLID 			= 49;
	public static final int BLACK_CARP 			= 50;
	public static final int GIANT_PADDLEFISH 	= 51;
	public static final int GIANT_CATFISH 		= 52;
	public static final int PIRARUCU			= 53;
	/**
	 * One past the highest id above, so ids run from 0 to COUNT - 1.
	 */
	public static final int COUNT 				= 54;
	
	private static long ANIMATE_INTERVAL = 500;	// time for one animation cycle
	/**
	 * Set by init to ANIMATE_INTERVAL divided by the model count, e.g. 500 / 4 = 125 for four
	 * models.
	 */
	public long changeModelInterval;
	public long timeSinceLastModelChange;
	
	private static final String LOG_TAG = "Fish";
	
	public Fish(String name, int value, float fight, int weight) {
		this(name, value, fight, weight, null);
	}
	
	
	public Fish(String name, int value, float fight, int baseWeight, int weight, float sizeScale, ModelLibrary modelLibrary, String xmlFilename, float modelScale, float xOffset, String modelID) {
		this.name = name;
		// Weights below 1 become 1, so the ratios below always have a positive numerator.
		this.weight = weight < 1 ? 1 : weight;
		
		// A negative sizeScale means size comes from weight over getStandardWeight(), e.g. 20 / 10
		// = 2. This class reports 0 as the standard weight, so the fallback of 1 applies unless a
		// subclass overrides it.
		this.size = sizeScale < 0 ? (getStandardWeight() > 0 && this.weight > 0 ? (float) this.weight / (float) getStandardWeight() : 1) : sizeScale;
		
		this.baitOffset = xOffset / 1.3f;
		
		float sizeFactor = 1f;
		
		// scale model, value, fight and bait offset by the weight relative to the base weight
		if (this.weight > 0 && baseWeight > 0) {
			// Example: weight 80 over base weight 10 gives weightFactor 8 and sizeFactor cbrt(8) =
			// 2. Model scale and bait offset double, while value and fight grow eightfold.
			float weightFactor = (float) this.weight / baseWeight;
			sizeFactor = (float) Math.cbrt(weightFactor);
			modelScale *= sizeFactor;
			
			// Compound assignment on the int truncates, e.g. 15 * 1.5 = 22.5 becomes 22.
			value *= weightFactor;
			fight *= weightFactor;
			this.baitOffset *= sizeFactor;
		}
		
		this.value = value;
		this.fight = fight;
		
		// The model is built once value, fight and size are settled, and it receives this Fish.
		fishModel = createFishModel(modelLibrary, xmlFilename, this, modelScale, sizeFactor, xOffset, modelID);
		model = fishModel.getModel();

		Log.i(LOG_TAG, "Create Fish: " + name + ", Weight: " + this.weight + ", Scale: " + modelScale);
		
		// Must come after size is set, since calcChumConsumption reads it.
		init(0, 0, 0, 0, 0, 0);
	}
	
	public Fish(String name, int value, float fight, int weight, FishModel fishModel) {
		this.name = name;
		this.value = value;
		this.fight = fight;
		this.weight = weight < 1 ? 1 : weight;
		
		// The four-argument constructor gives no model.
		this.fishModel = (fishModel != null) ? fishModel.copy() : null;
		this.model = (this.fishModel != null) ? this.fishModel.getModel() : null;
		init(0, 0, 0, 0, 0, 0);
	}
	
	
	/**
	 * Places the fish by polar coordinates, with the angle in degrees measured from +z toward +x.
	 * For example, radius 10 and angle 90 give x 10 and z 0. Direction uses the same convention
	 * for the heading, so direction 0 swims along +z.
	 */
	public Fish(String name, int value, float fight, FishModel fishModel, float radius, float angle, float y, float speed, float direction) {
		this.name = name;
		this.value = value;
		this.fight = fight;
		this.fishModel = fishModel.copy();
		this.model = this.fishModel.getModel();
		this.velocity = speed;
		this.currentAngle = Util.degreesToRadians(direction);
		this.targetAngle = this.currentAngle;
		
		float xVel = velocity * (float) Math.sin(currentAngle);
		float zVel = velocity * (float) Math.cos(currentAngle);
		float modelRotationAngle = getSwimmingRotationAngle(xVel, zVel);
		// The heading angle is set before init adds fishRotation to the model.
		setRotation(modelRotationAngle);
		float radians = Util.degreesToRadians(angle);
		init(radius * (float) Math.sin(radians), y, radius * (float) Math.cos(radians), xVel, 0, zVel);
	}
	
	public Fish(String name, int value, float fight, FishModel fishModel, float x, float y, float z, float xVel, float yVel, float zVel) {
		this.name = name;
		this.value = value;
		this.fight = fight;
		this.fishModel = fishModel.copy();
		this.model = this.fishModel.getModel();
		this.velocity = calculateVelocity(xVel, zVel);
		setRotation(getSwimmingRotationAngle(xVel, zVel));
		init(x, y, z, xVel, yVel, zVel);
		// The heading is read from the stored velocity after init, using the same atan2(x, z)
		// convention as turn.
		this.currentAngle = (float) Math.atan2(swimVelocity.x, swimVelocity.z);
		this.targetAngle = this.currentAngle;
	}
	
	
	protected static FishModel createFishModel(ModelLibrary modelLibrary, String xmlFilename, Fish fish, float sizeScale, float sizeFactor, float xOffset, String modelID) {
		return new FishModel(modelLibrary, xmlFilename, fish, sizeScale, sizeFactor, xOffset, modelID);
	}
	
	
	protected static FishModel createFishModel(ModelLibrary modelLibrary, String xmlFilename, Fish fish, float sizeScale, float sizeFactor, float xOffset) {
		return new FishModel(modelLibrary, xmlFilename, fish, sizeScale, sizeFactor, xOffset, null);
	}

	
	/**
	 * Example: base amount 1 and size 2.5 give 2, while size 0.5 truncates to 0. A size of zero or
	 * below falls back to the base amount.
	 */
	private int calcChumConsumption() {
		int baseConsumption = getChumConsumptionAmount();
		return size > 0 ? (int) ((float) baseConsumption * size) : baseConsumption;
	}


	private float calculateVelocity(float x, float z) {
		return (float) Math.sqrt(x * x + z * z);
	}
	
	
	private void init(float x, float y, float z, float xVel, float yVel, float zVel) {
		chumConsumption = calcChumConsumption();

		// At least one model is assumed, so the interval division below never divides by zero.
		int modelCount = (fishModel != null) ? fishModel.getModelCount() : 1;
		
		if (modelCount < 1) {
			modelCount = 1;
		}
		
		changeModelInterval = ANIMATE_INTERVAL / modelCount;
		
		setPosition(x, y, z);
	

		if (model != null) {
			model.hideModel(hidden);
			model.setPosition(fishPosition);
			model.addRotation(0, 1, 0, BASE_JUMP_ROTATION);
			model.addRotation(jumpRotation);
			float x_offset = getXOffset();
			float y_offset = getYOffset();
			float z_offset = getZOffset();
			
			// All three offsets are 0 in this class, so only an override replaces fishRotation.
			// The replacement pivots about the offset point and starts at angle 0.
			if (x_offset != 0 || y_offset != 0 || z_offset != 0) {
				fishRotation = new Rotation(new Vector(0, 1, 0), new Position(x_offset, y_offset, z_offset), 0);
			}
			
			model.addRotation(fishRotation);
		}
		
		// Swim velocity is set last; constructors that derive a heading from it read it only after
		// init.
		setSwimVelocity(xVel, yVel, zVel);
	}

	public boolean canJump() {
		return true;
	}


	/**
	 * Example: velocity along +z gives atan2(0, 1) = 0, so 90 degrees; velocity along +x gives
	 * 180.
	 */
	protected float getSwimmingRotationAngle(float xVel, float zVel) {		
		float degrees = Util.radiansToDegrees((float) Math.atan2(xVel, zVel));
		return degrees + 90;
	}

	protected float getJumpRotationAngle(float yVel) {		
		// Example with launch speed v: yVel = v gives -45, the apex gives 0, and falling at -v
		// gives 45. updateJumpPosition adds 90, so the pitch moves through 45, 90 and 135.
		return -1f * Util.radiansToDegrees((float) Math.atan2(yVel, initialJumpVelocity));
	}

	/**
	 * Clamps the sum into [min, max], e.g. speed 3 plus 2 with max 4 gives 4, then keeps the
	 * current heading.
	 */
	public void changeVelocity(float amount, float min, float max) {
		float newVelocity = velocity + amount;
		
		if (newVelocity < min) {
			newVelocity = min;
		} else if (newVelocity > max) {
			newVelocity = max;
		}
		
		setVelocity(newVelocity);
	}

	public float distanceTo(Vector position) {
		return fishPosition.distanceTo(position);
	}


	public float getAxisRotation() {
		return 0;
	}

	public float getBaitOffset() {
		return baitOffset;
	}


	public float getBaitTurnDistance() {
		return DEFAULT_BAIT_TURN_DISTANCE;
	}

	public int getChumConsumption() {
		return chumConsumption;
	}

	protected int getChumConsumptionAmount() {
		return CHUM_CONSUMPTION_AMOUNT;
	}

	public float getChumRangeModifier() {
		return CHUM_RANGE_MODIFIER;
	}

	public float getDirection() {
		return currentAngle;
	}

	public float getFight() {
		return fight;
	}

	public FishModel getFishModel() {
		return fishModel;
	}
	
	public String getId() {
		return null;
	}
	
	public Model getModel() {
		return model;
	}

	public float getModelXOffset() {
		return 0;
	}

	public float getModelYOffset() {
		return 0;
	}

	public float getModelZOffset() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public Position getPosition() {
		return fishPosition;
	}
	
	
	public int getRotationIncrements() {
		return DEFAULT_ROTATION_INCREMENTS;
	}
	
	public float getSize() {
		return size;
	}
	
	public int getStandardWeight() {
		return 0;
	}

	public int getValue() {
		return value;
	}
	
	public float getVelocity() {
		return velocity;
	}

	public int getWeight() {
		return weight;
	}
	
	public float getXOffset() {
		return 0;
	}
	
	public float getXRotation() {
		return 0;
	}
	
	public float getXScaleAdjust() {
		return 1;
	}

	public float getYOffset() {
		return 0;
	}

	public float getYScaleAdjust() {
		return 1;
	}

	public float getZOffset() {
		return 0;
	}

	public float getZScaleAdjust() {
		return 1;
	}

	/**
	 * Reapplies the stored hidden flag; setHidden alone leaves the model unchanged.
	 */
	public void hideModel() {
		if (model != null) {
			model.hideModel(hidden);
		}
	}
	
	public void hideModel(boolean state) {
		if (model != null) {
			model.hideModel(state);
		}
	}
	
	public boolean isHidden() {
		return hidden;
	}

	public boolean isJumping() {
		return fishState == JUMPING;
	}

	public boolean isNear(Vector position, float distance) {
		return fishPosition.isNear(position, distance);
	}

	/**
	 * Only a jumping fish goes back to swimming, and its model is then shown or hidden according
	 * to the hidden flag.
	 */
	public void onJumpComplete() {
		if (fishState == JUMPING) {
			fishState = SWIMMING;
			hideModel();
		}
	}

	public void setHidden(boolean state) {
		hidden = state;
	}
	
	public void setPosition(float x, float y, float z) {
		fishPosition.set(x, y, z);
	}
	
	public void setPosition(Position position) {
		fishPosition.set(position);
	}
	
	
	/**
	 * Uses the same polar convention as the polar constructor: degrees from +z toward +x.
	 */
	public void setPositionFromCenter(float radius, float angle, float y) {
		float angleInRadians = Util.degreesToRadians(angle);
		float x = radius * (float) Math.sin(angleInRadians);
		float z = radius * (float) Math.cos(angleInRadians);
		setPosition(x, y, z);
	}
		
	public void setRotation(float rotationAngle) {
		fishRotation.setAngle(rotationAngle);
	}
	
	public void setSwimVelocity(float xVelocity, float yVelocity, float zVelocity) {
		this.swimVelocity.set(xVelocity, yVelocity, zVelocity);
	}
	
	public void setSwimVelocity(Vector velocity) {
		this.swimVelocity.set(velocity);
	}
	
	/**
	 * Keeps the current heading and leaves the vertical component and the model rotation as they
	 * are.
	 */
	public void setVelocity(float velocity) {
		this.velocity = velocity;
		swimVelocity.x = velocity * (float) Math.sin(currentAngle);
		swimVelocity.z = velocity * (float) Math.cos(currentAngle);
	}
	
	/**
	 * Takes direction in degrees, cancels any turn in progress by making target equal current, and
	 * zeroes vertical velocity.
	 */
	public void setVelocity(float velocity, float direction) {
		this.velocity = velocity;
		this.currentAngle = Util.degreesToRadians(direction);
		this.targetAngle = this.currentAngle;
		float xVel = velocity * (float) Math.sin(currentAngle);
		float zVel = velocity * (float) Math.cos(currentAngle);
		float modelRotationAngle = getSwimmingRotationAngle(xVel, zVel);
		setRotation(modelRotationAngle);
		setSwimVelocity(xVel, 0, zVel);
	}
	
	/**
	 * Does not change fishState; callers set JUMPING themselves. The start height recorded here is
	 * the floor that ends the jump.
	 */
	public void startJump(float yVelocity) {
		initialJumpVelocity = yVelocity;
		// copy x & z from swimvelocity, and set y to given value
		jumpVelocity.set(swimVelocity.x, yVelocity, swimVelocity.z);
		jumpStartY = fishPosition.y;
	}
	
	/**
	 * Returns the fish to the height it jumped from and to the level pitch of 90 degrees.
	 */
	public void stopJump() {
		jumpVelocity.set(0, 0, 0);
		jumpRotation.setAngle(90);
		fishPosition.y = jumpStartY;
	}
	
	/**
	 * Example: a 90 degree delta with 10 increments steps 9 degrees at a time. The first step is
	 * taken here and updatePosition takes the rest.
	 */
	public void turn(float directionDelta) {
		float radiansToTurn = Util.degreesToRadians(directionDelta);
		// The current heading is re-read from the real velocity, so the turn starts from where the
		// fish actually points.
		currentAngle = (float) Math.atan2(swimVelocity.x, swimVelocity.z);
		targetAngle = currentAngle + radiansToTurn;
		rotationIncrementSize = radiansToTurn / getRotationIncrements();
		currentAngle += rotationIncrementSize;
		turnFish(currentAngle);
	}
	

	/**
	 * Only x and z change, so any vertical component is kept. The model heading gets the same +90
	 * degree offset as getSwimmingRotationAngle.
	 */
	protected void turnFish(float angle) {
		swimVelocity.x = velocity * (float) Math.sin(angle);
		swimVelocity.z = velocity * (float) Math.cos(angle);
		float modelRotationAngle = (float) Util.radiansToDegrees(angle);
		modelRotationAngle += 90;
		fishRotation.setAngle(modelRotationAngle);
	}


	public void turnToward(float targetX, float targetZ) {
		targetAngle = (float) Math.atan2(targetX - fishPosition.x, targetZ - fishPosition.z);
		currentAngle = (float) Math.atan2(swimVelocity.x, swimVelocity.z);
		// The turn takes the short way round, within half a circle either way.
		float angleToTurn = targetAngle - currentAngle;
		// Example: a heading of 170 degrees toward a target at -170 gives -340, which wraps to +20
		// and is stepped 2 degrees at a time.
		if (angleToTurn > Math.PI) {
			angleToTurn -= 2 * Math.PI;
		} else if (angleToTurn < -Math.PI) {
			angleToTurn += 2 * Math.PI;
		}
		rotationIncrementSize = angleToTurn / getRotationIncrements();
		currentAngle += rotationIncrementSize;
		turnFish(currentAngle);
	}
	
	/**
	 * @param deltaTime
	 * @param gravity
	 * @return True while the fish is still above its starting height; false once it has dropped below it and the jump was stopped.
	 */
	public boolean updateJumpPosition(float deltaTime, Vector gravity) {
		// Velocity is advanced by gravity before position, so the position step uses the updated
		// velocity.
		jumpVelocity.addAndMultiply(gravity, deltaTime);
		fishPosition.addAndMultiply(jumpVelocity, deltaTime);		
		
		float rotationAngle = getJumpRotationAngle(jumpVelocity.y) + 90;
		jumpRotation.setAngle(rotationAngle);
		
		boolean isJumping = true;
		
		// Dropping below the start height ends the jump, and stopJump snaps y back to that height.
		if (fishPosition.y < jumpStartY) {
			isJumping = false;
			stopJump();
		}
			
		return isJumping;
	}
	
	public void updatePosition(float deltaTime) {
		fishPosition.addAndMultiply(swimVelocity, deltaTime);

		// When the remaining gap is smaller than one step, the angle snaps to the target, so the
		// last step does not overshoot.
		if (currentAngle != targetAngle) {
			if (Math.abs(currentAngle - targetAngle) < Math.abs(rotationIncrementSize)) {
				currentAngle = targetAngle;
			} else {
				currentAngle += rotationIncrementSize;
			}
			
			turnFish(currentAngle);
		} 
	}
}

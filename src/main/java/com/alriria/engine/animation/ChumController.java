/*
 * ChumController keeps a list of Chum objects, built by a ChumFactory, and mirrors it in the
 * scene: each thrown chum's model is added to the scene, and a removed or cleared chum's model is
 * taken out. After each batch of throws or each removal, the spread radius is recomputed from how
 * many chum remain. Update passes frame time on to every chum, but only while the animation flag
 * set by start or resume is on. Fish call getNearestChum to pick a target, and most list access is
 * synchronized on the controller.
 */
package com.alriria.engine.animation;

import com.alriria.engine.model.Model;
import com.alriria.engine.model.ModelLibrary;
import com.alriria.engine.model.Position;
import com.alriria.engine.scenegraph.Scene;
import com.alriria.fishing.Fish;
import com.alriria.fishing.bait.Chum;
import com.alriria.fishing.bait.ChumBody;
import com.alriria.fishing.bait.ChumFactory;
import com.alriria.fishing.bait.ChumHead;
import com.alriria.fishing.bait.ChumTail;

import java.util.ArrayList;
import java.util.List;

public class ChumController extends AnimationController {
    private static final int MSEC_PER_SECOND = 1000;
    private static final float INITIAL_CHUM_RANGE = 40.0f;

    // The height of the fish's lateral line
    private static final float FISH_HEIGHT = -13.0f;
    private static final float DEFAULT_RANGE = 1.5F;

    private long elapsedTime;
    private FishingController fishingController;

    private Position centerPosition = new Position(0.0f, 0.0f, 0.0f);
    private long timeSinceLastMovementChange = 0;
    private boolean animationActive = false;
    private List<Chum> chumList = new ArrayList<Chum>();
    private float chumRange = INITIAL_CHUM_RANGE;
    private ChumFactory chumFactory;
    private final String LOG_TAG = "ChumController";

    /**
     * Head, body and tail textures are loaded from the controller's model library here, once,
     * before any chum can be built.
     */
    public ChumController(FishingController fishingController) {
        this.fishingController = fishingController;
        ModelLibrary modelLibrary = fishingController.getModelLibrary();

        chumFactory = new ChumFactory(modelLibrary);
        ChumHead.loadModelTexture(modelLibrary);
        ChumBody.loadModelTexture(modelLibrary);
        ChumTail.loadModelTexture(modelLibrary);
    }

    /**
     * The area starts as one disc of radius 40, and each chum beyond the first adds a quarter of
     * that disc. For example, 5 chum give twice the area, so the radius is 40·√2 ≈ 56.6. With 0 or
     * 1 chum the radius is 40.
     */
    private synchronized float calcChumRange() {
        int count = chumList.size();

        // Each additional chum adds a quarter of the first sheet's area.
        float scaleFactor = .25f;

        // Size of first sheet of chum.
        float chumArea = INITIAL_CHUM_RANGE * INITIAL_CHUM_RANGE * 3.14f;

        if (count > 1) {
            chumArea += (count - 1) * scaleFactor * chumArea;
        }

        // Convert sheet of chum to circle.
        return (float) Math.sqrt(chumArea / 3.14f);
    }

    /**
     * The chum is listed and its model is in the scene before its own throw begins.
     */
    private synchronized void throwChum(float xDest, float zDest) {
        Chum chum = chumFactory.buildChum();
        chumList.add(chum);
        fishingController.getScene().addModel(chum.getModel());
        chum.throwChum(xDest, zDest);
    }

    /**
     * Animation is stopped first, so update no longer walks the list while it is emptied.
     */
    public synchronized void clear() {
        stopAnimation();
        reset();

        Scene scene = fishingController.getScene();

        for (Chum chum : chumList) {
            Model model = chum.getModel();

            if (model != null) {
                scene.removeModel(model);
            }
        }

        chumList.clear();
        chumRange = INITIAL_CHUM_RANGE;
    }

    public float getChumRange() {
        return chumRange;
    }

    public synchronized Chum getNearestChum(Fish fish) {
        if (chumList.isEmpty()) {
            return null;
        }

        Chum nearest = null;
        // A negative value means no distance has been seen yet, so the first chum is always taken.
        // On a tie, the earlier chum is kept.
        float distance = -1.0F;

        for (Chum chum : chumList) {
            float d2 = fish.distanceTo(chum.position);

            if (distance < 0.0F || d2 < distance) {
                nearest = chum;
                distance = d2;
            }
        }

        return nearest;
    }

    public synchronized int getNumberOfChum() {
        return chumList.size();
    }

    public synchronized void removeChum(Chum chum) {
        if (chum != null) {
            chumList.remove(chum);

            Scene scene = fishingController.getScene();
            Model model = chum.getModel();

            if (model != null) {
                scene.removeModel(model);
            }

            // If the list is now empty, calcChumRange still returns the initial 40.
            chumRange = calcChumRange();
        }
    }

    public void reset() {
        elapsedTime = 0;
        timeSinceLastMovementChange = 0;
    }

    public void resumeAnimation() {
        animationActive = true;
        super.resumeAnimation();
    }

    public void startAnimation() {
        elapsedTime = 0;
        timeSinceLastMovementChange = 0;
        animationActive = true;
        super.startAnimation();
    }

    public void stopAnimation() {
        animationActive = false;
        super.stopAnimation();
    }

    /**
     * Not synchronized itself: each single throw takes the lock separately. A count of zero or
     * less throws nothing but still recomputes the range.
     */
    public void throwChum(float xDest, float zDest, int number) {
        while (number-- > 0) {
            throwChum(xDest, zDest);
        }

        chumRange = calcChumRange();
    }

    @Override
    public void update(long elapsedTimeMsec) {
        if (animationActive) {
            elapsedTime += elapsedTimeMsec;

            timeSinceLastMovementChange += elapsedTimeMsec;
            updateChum(elapsedTimeMsec);
        }
    }

    /**
     * The lock is held for the whole loop, so throws and removals wait until every chum has been
     * updated.
     */
    public synchronized void updateChum(long elapsedTimeMsec) {
        for (Chum chum : chumList) {
            chum.update(elapsedTimeMsec);
        }
    }
}

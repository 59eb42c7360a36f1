/*
 * Tracks the current page of a tutorial loaded at construction, starting at its first page, and
 * answers game questions from that page's settings. Paging moves forward or back through the page
 * list and stays put at either end. Two flags record whether the tutorial is paused or should
 * close.
 */
package com.alriria.fishing.help;

import android.content.Context;

import com.alriria.util.Util;

public class TutorialController {
	public static final String CHANGE_BAIT_STATE = "BAIT";
	public static final String ROTATE_STATE = "ROTATE";
	private Context context;
	private TutorialPage currentTutorialPage;
	private TutorialPageList tutorialPageList;
	private boolean closeTutorial = false;
	private boolean tutorialPaused = false;
	
	
	public TutorialController(Context context) {
		this.context = context;
		tutorialPageList = Util.loadTutorialData(context);
		currentTutorialPage = tutorialPageList.getFirstTutorialPage();
	}
	
	
	public boolean getCloseTutorial() {
		return closeTutorial;
	}
	
	
	public String getCurrentPageId() {
		return currentTutorialPage.getId();
	}
	
	
	public TutorialPage getCurrentTutorialPage() {
		return currentTutorialPage;
	}
	
	
	public String getTryEnd() {
		return currentTutorialPage.getTryEnd();
	}
	
	
	public String getTryStart() {
		return currentTutorialPage.getTryStart();
	}
	
	
	public long getTryTime() {
		return currentTutorialPage.getTryTime();
	}
	
	
	public String getTutorialState() {
		return currentTutorialPage.getState();
	}
	
	
	/**
	 * Casting is allowed only when the page has a state other than ROTATE; a page with no state
	 * gives false.
	 */
	public boolean isCastAllowed() {
		boolean result = false;
		String state = getTutorialState();
		if (state != null) {
			if (state.equals(ROTATE_STATE))
				result = false;
			else
				result = true;
		}
		return result;
	}
	
	
	public boolean isHookDetectionOn() {
		return currentTutorialPage.isHookDetectionOn();
	}
	
	
	/**
	 * The tackle box shows only in the BAIT state, and a page with no state gives false.
	 */
	public boolean isTackleboxVisible() {
		boolean result = false;
		String state = getTutorialState();
		if (state != null) {
			if (state.equals(CHANGE_BAIT_STATE)) {
				result = true;
			}
		}
		return result;
	}
	
	
	public boolean isTiltMeterVisible() {
		return currentTutorialPage.isTiltMeterVisible();
	}
	
	
	public boolean isTutorialPaused() {
		return tutorialPaused;
	}
	
	
	/**
	 * On the last page the current page is kept and returned unchanged; previousPage does the same
	 * on the first page.
	 */
	public TutorialPage nextPage() {
		TutorialPage tutorialPage = tutorialPageList.getNextTutorialPage(currentTutorialPage);
		if (tutorialPage != null) {
			currentTutorialPage = tutorialPage;
		}
		return currentTutorialPage;
	}
	
	
	public boolean onFirstPage() {
		return (tutorialPageList.getPreviousTutorialPage(currentTutorialPage) == null);
	}
	
	
	public boolean onLastPage() {
		return (tutorialPageList.getNextTutorialPage(currentTutorialPage) == null);
	}
	
	
	public TutorialPage previousPage() {
		TutorialPage tutorialPage = tutorialPageList.getPreviousTutorialPage(currentTutorialPage);
		if (tutorialPage != null) {
			currentTutorialPage = tutorialPage;
		}
		return currentTutorialPage;
	}
	
	
	public void setCloseTutorial(boolean closeTutorial) {
		this.closeTutorial = closeTutorial;
	}
	
	
	public void setTutorialPaused(boolean paused) {
		tutorialPaused = paused;
	}
	
	
	/**
	 * A negative try time, which is the page default, never expires. With a try time of 10000, a
	 * timePassed of 10001 ms gives true and exactly 10000 gives false.
	 */
	public boolean tryTimeExpired(long timePassed) {
		boolean result = false;
		long tryTime = currentTutorialPage.getTryTime();
		if (tryTime >= 0L) {
			if (tryTime < timePassed) {
				result = true;
			}
		}
		return result;
	}
}

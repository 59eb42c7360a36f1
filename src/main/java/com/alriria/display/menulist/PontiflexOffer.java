/*
 * Menu item for an offer that is never shown and never acts. isVisible, the registration check and
 * showRegistrationForm all return false, and selecting the item returns what showRegistrationForm
 * returns. The completion reward is a fixed 100, whatever context is passed.
 */
package com.alriria.display.menulist;

import android.content.Context;

import org.w3c.dom.Element;

public class PontiflexOffer extends MenuListItem {
	
	public static final String ELEMENT_NAME = "PontiflexOffer";
	
	private static final String LOG_TAG = "PontiflexOffer";

	private static final long OFFER_COMPLETION_REWARD = 100;

	public PontiflexOffer(Element sectionElement, MenuListMenu parentMenu) {
		super(sectionElement, parentMenu);
	}

	public static boolean checkPontiflexRegistration(Context context,
	        MenuListView menuListView) {
	    return false;
	}

	public static long getOfferCompletionReward(Context context) {
	    long offerCompletionReward = OFFER_COMPLETION_REWARD;
	    
	    return offerCompletionReward;
	}
	
	@Override
	public boolean isVisible(Context context, GameInfo gameInfo, MenuListView menuListView) {
		// Returning false in every case keeps this item hidden in any context.
		return false;
	}
	
	@Override
	public boolean onItemSelected(Context context, GameInfo gameInfo, MenuListView menuListView) {
		return showRegistrationForm(context, menuListView);
	}

	public boolean showRegistrationForm(Context context,
	        MenuListView menuListView) {
	    return false;
	}
	
}

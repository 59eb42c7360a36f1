/*
 * An Offer read from a registration element. isVisible, the static check and showRegistrationForm
 * all return false without using their arguments.
 */
package com.alriria.appcontrol;

import android.content.Context;

import com.alriria.display.menulist.MenuListView;

import org.w3c.dom.Element;

public class PontiflexRegistration extends Offer
{
	public static final String ELEMENT_NAME = "PontiflexRegistration";
	private static final String LOG_TAG = "PontiflexRegistration";
	public static final String OFFER_ID = "pontiflex_register";
	
	public PontiflexRegistration(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		
		parse(node);
	}
	
	public static boolean checkPontiflexRegistration(Context context, MenuListView listView)
	{
		return false;
	}
	
	/**
	 * Looks up OFFER_ID in AppControl's Offers and returns whatever Offer is stored under that id.
	 * It returns null when there are no Offers or no such id.
	 */
	public static Offer getPontiflexOffer()
	{
		Offer offer = null;
		
		Offers offers = AppControl.getOffers();
		if (offers != null)
		{
			offer = offers.getOffer(PontiflexRegistration.OFFER_ID);
		}
		
		return offer;
	}
	
	private void parse(Element node)
	{
		
	}
	
	@Override
	public boolean isVisible(MenuListView listView)
	{
		return false;
	}
	
	public boolean showRegistrationForm(Context context, MenuListView listView)
	{
		return false;
	}
}

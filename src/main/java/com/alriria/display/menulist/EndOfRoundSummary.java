/*
 * A menu list item for an EndOfRoundSummary element. It adds nothing to MenuListItem and passes
 * the element and its parent menu straight to that constructor.
 */
package com.alriria.display.menulist;

import org.w3c.dom.Element;

public class EndOfRoundSummary extends MenuListItem {
	public static final String ELEMENT_NAME = "EndOfRoundSummary";
	private static final String LOG_TAG = "EndOfRoundSummary";
	
	//-----------------------------------------------------------------------------------------------------------------------------//
	// CONSTRUCTION																												   //
	//-----------------------------------------------------------------------------------------------------------------------------//

	public EndOfRoundSummary(Element ele, MenuListMenu parentMenu) {
		super(ele, parentMenu);
	}
	
}

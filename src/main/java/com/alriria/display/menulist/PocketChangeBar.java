/*
 * Wraps a PocketChangeBar XML element through XmlNode. It reads no attributes and ignores every
 * child element, so it carries no data of its own beyond what the superclass keeps.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class PocketChangeBar extends XmlNode {
	
	private static final String LOG_TAG = "PocketChangeBar";	
	public static final String ELEMENT_NAME = LOG_TAG;
	
	public PocketChangeBar() {
	}
	
	public PocketChangeBar(Element pocketChangeBarElement) {
		super(pocketChangeBarElement);
		parseChildNodes(pocketChangeBarElement);
		parse(pocketChangeBarElement);
	}
	
	private void parse(Element pocketChangeBarElement) {		
	}
	
	@Override
	protected void onParseChildElement(Element childElement,
			String childType) {
	}
}

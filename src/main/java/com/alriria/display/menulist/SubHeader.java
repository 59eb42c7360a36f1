/*
 * Reads the text attribute of a SubHeader element and exposes it through getText. Child elements
 * are ignored.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class SubHeader extends XmlNode {
	
	private static final String LOG_TAG = "SubHeader";	
	public static final String ELEMENT_NAME = LOG_TAG;
	
	private static final String TEXT_ATTRIBUTE = "text";
	
	private String text;
	

	public SubHeader() {
	}
	
	public SubHeader(Element subHeaderElement) {
		super(subHeaderElement);
		parseChildNodes(subHeaderElement);
		parse(subHeaderElement);
	}
	
	private void parse(Element subHeaderElement) {		
		text = subHeaderElement.getAttribute(TEXT_ATTRIBUTE);
		// DOM getAttribute gives an empty string for a missing attribute, so a missing or empty
		// text both become null here. Callers then only need to test for null.
		if (text != null && text.length() == 0) {
			text = null;
		}
	}
	
	public String getText() {
		return text;
	}
	
	@Override
	protected void onParseChildElement(Element childElement,
			String childType) {
	}
}

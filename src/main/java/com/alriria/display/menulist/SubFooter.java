/*
 * Reads the text attribute of a SubFooter element and exposes it through getText. Child elements
 * are ignored.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class SubFooter extends XmlNode {
	
	private static final String LOG_TAG = "SubFooter";	
	public static final String ELEMENT_NAME = LOG_TAG;
	
	private static final String TEXT_ATTRIBUTE = "text";
	
	private String text;
	

	public SubFooter() {
	}
	
	public SubFooter(Element subFooterElement) {
		super(subFooterElement);
		parseChildNodes(subFooterElement);
		parse(subFooterElement);
	}
	
	private void parse(Element subFooterElement) {		
		text = subFooterElement.getAttribute(TEXT_ATTRIBUTE);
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

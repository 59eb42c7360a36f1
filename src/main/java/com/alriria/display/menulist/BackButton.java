/*
 * Holds a back button parsed from a BackButton XML element. The dest attribute becomes the
 * destination and the text attribute becomes the label. In DOM, a missing attribute reads as an
 * empty string, and getText replaces that with "Back".
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class BackButton extends XmlNode {
	public static final String ELEMENT_NAME = "BackButton";
	private static final String LOG_TAG = "BackButton";
	private static final String TEXT_ATTRIBUTE = "text";
	private static final String DEST_ATTRIBUTE = "dest";
	
	public static final String DEFAULT_TEXT = "Back";
	
	// fields
	private String destination;
	private String text;
	
	//-------------------------------------------------------------------
	// CONSTRUCTION
	//-------------------------------------------------------------------
	public BackButton(){
		
	}
	

	public BackButton(Element ele) {
		super(ele);
		parseChildNodes(ele);
		parse(ele);
	}
	
	//-------------------------------------------------------------------
	// PARSING
	//-------------------------------------------------------------------
	
	private void parse(Element ele){
		// The destination is kept as read, with no default. A missing dest gives an empty string
		// here, and the field is null only for the no-argument constructor.
		this.destination = ele.getAttribute(DEST_ATTRIBUTE);		
		this.text = ele.getAttribute(TEXT_ATTRIBUTE);
	}
	
	//-------------------------------------------------------------------
	// GETTERS
	//-------------------------------------------------------------------
	
	public String getDestination(){
		return destination;
	}
	
	/**
	 * Falls back to DEFAULT_TEXT for both null (no-argument constructor) and empty text, so
	 * callers always get a non-empty label.
	 */
	public String getText(){
		if ((text==null) || (text.length()==0)){
			return DEFAULT_TEXT;
		}
		return text;
	}
	

	@Override
	protected void onParseChildElement(Element ele, String title) {
		
	}

}

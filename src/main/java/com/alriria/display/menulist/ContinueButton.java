/*
 * Holds a continue button parsed from a ContinueButton XML element. It keeps a destination, a
 * label that falls back to "Continue", and a destBack flag read through
 * addBackButtonToDestination. setDestination can replace the destination after parsing.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class ContinueButton extends XmlNode {
	public static final String ELEMENT_NAME = "ContinueButton";
	private static final String LOG_TAG = "ContinueButton";
	private static final String TEXT_ATTRIBUTE = "text";
	private static final String DEST_ATTRIBUTE = "dest";
	private static final String DEST_BACK_ATTRIBUTE = "destBack";
	
	public static final String DEFAULT_TEXT = "Continue";
	
	// fields
	private String destination;
	private String text;
	private boolean destinationBack;
	
	//-------------------------------------------------------------------
	// CONSTRUCTION
	//-------------------------------------------------------------------
	public ContinueButton(){
		
	}
	
	public ContinueButton(Element ele) {
		super(ele);
		parseChildNodes(ele);
		parse(ele);
	}
	
	//-------------------------------------------------------------------
	// PARSING
	//-------------------------------------------------------------------
	
	private void parse(Element ele){
		this.destination = ele.getAttribute(DEST_ATTRIBUTE);		
		this.text = ele.getAttribute(TEXT_ATTRIBUTE);
		String destBack = ele.getAttribute(DEST_BACK_ATTRIBUTE);
		// The flag defaults to true. A missing, empty or exactly "true" value gives true. Any
		// other value gives false, including "false" and "TRUE", because equals is case-sensitive.
		if ((destBack == null) || (destBack.length()==0) || destBack.equals("true")){
			this.destinationBack = true;
		}
		else{
			this.destinationBack = false;
		}
	}
	
	//-------------------------------------------------------------------
	// GETTERS
	//-------------------------------------------------------------------
	
	public boolean addBackButtonToDestination() {
		return destinationBack;
	}

	public String getDestination(){
		return destination;
	}
	
	public String getText(){
		if ((text==null) || (text.length()==0)){
			return DEFAULT_TEXT;
		}
		return text;
	}

	@Override
	protected void onParseChildElement(Element ele, String title) {
		
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

}

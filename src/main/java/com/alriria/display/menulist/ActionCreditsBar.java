/*
 * Marks an ActionCreditsBar element in a menu XML. It reads no attributes, and both its parse step
 * and its child-element hook are empty, so building one from an Element only does XmlNode's base
 * work and parseChildNodes.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class ActionCreditsBar extends XmlNode{
	public static final String ELEMENT_NAME = "ActionCreditsBar";
	private static final String LOG_TAG = "ActionCreditsBar";
	
	//--------------------------------------------
	// CONSTRUCTION
	//--------------------------------------------
	
	public ActionCreditsBar(){
		
	}
	
	public ActionCreditsBar(Element ele){
		super(ele);
		parseChildNodes(ele);
		parse(ele);
	}
	
	//-------------------------------------------- 
	// PARSING
	//--------------------------------------------
	
	private void parse(Element ele){
		
	}
	
	@Override
	protected void onParseChildElement(Element ele, String title) {
		
	}

}

/*
 * Marks a DifficultySlider element in a menu XML. No attributes are read, and both parse and the
 * child-element hook are empty, so it carries only what XmlNode stores.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class DifficultySlider extends XmlNode{
	public static final String ELEMENT_NAME = "DifficultySlider";
	private static final String LOG_TAG = "DifficultySlider";
	
	//--------------------------------------------
	// CONSTRUCTION
	//--------------------------------------------
	
	public DifficultySlider(){
		
	}
	
	public DifficultySlider(Element ele){
		super(ele);
		parseChildNodes(ele);
		parse(ele);
	}
	
	private void parse(Element ele){
		
	}
	
	@Override
	protected void onParseChildElement(Element ele, String title) {
		
	}

}

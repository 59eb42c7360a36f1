/*
 * Marks a GetJarGoldBar element in a menu XML. Like the other bar nodes, it reads no attributes
 * and ignores child elements, so only XmlNode's base state is kept.
 */
package com.alriria.display.menulist;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class GetJarGoldBar extends XmlNode{
	public static final String ELEMENT_NAME = "GetJarGoldBar";
	private static final String LOG_TAG = "GetJarGoldBar";
	
	//--------------------------------------------
	// CONSTRUCTION
	//--------------------------------------------
	
	public GetJarGoldBar(){
		
	}
	
	public GetJarGoldBar(Element ele){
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

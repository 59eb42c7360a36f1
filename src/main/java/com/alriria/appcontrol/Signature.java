package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

/**
 * Handles the Signature node of XML data. This class parses the XML and
 * converts it to a Java object
 * 
 * 
 */
public class Signature extends XmlNode
{
	public static final String ELEMENT_NAME = "Signature";
	private static final String LOG_TAG = "Signature";
	private static final String VALUE_ATTRIBUTE = "value";
	
	/**
	 * Value of the Signature
	 */
	private String value;
	
	/**
	 * Constructor that takes care of any object set-up
	 * 
	 * @param node node containing Signature XML
	 */
	public Signature(Element node)
	{
		super(node);
		// Child elements are walked, but onParseChildElement ignores them.
		parseChildNodes(node);
		parse(node);
	}
	
	/**
	 * Parses the Signature node by storing the value attribute
	 * 
	 * @param node node containing Signature
	 */
	private void parse(Element node)
	{
		// An empty string, not null, when the element has no value attribute.
		this.value = node.getAttribute(VALUE_ATTRIBUTE);
	}
	
	/**
	 * Returns value of the Signature
	 * 
	 * @return value of the Signature
	 */
	public String getValue()
	{
		return this.value;
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		
	}
	
	/**
	 * Sets value of the Signature
	 * 
	 * @param value value of the Signature
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}

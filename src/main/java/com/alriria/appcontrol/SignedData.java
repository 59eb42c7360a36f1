package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

/**
 * Handles the SignedData node of XML data and takes care of the Java object
 * setup.
 * 
 */
public class SignedData extends XmlNode
{
	public static final String ELEMENT_NAME = "SignedData";
	private static final String LOG_TAG = "SignedData";
	
	private AppCtrlData appCtrlData;
	private ClientInfo clientInfo;
	private Element signedDataElement;
	
	/**
	 * Constructor that takes care of any object set-up
	 * 
	 * @param node node containing signedData XML
	 * @param clientInfo ClientInfo object containing information about the
	 *            client
	 */
	public SignedData(Element node, ClientInfo clientInfo)
	{
		super(node);
		// clientInfo must be set before parseChildNodes, because the AppCtrlData child is built
		// with it.
		this.clientInfo = clientInfo;
		// Keeps a reference to the parsed DOM element itself, which getSignedDataElement returns.
		this.signedDataElement = node;
		parseChildNodes(node);
		parse(node);
	}
	
	private void parse(Element node)
	{
		
	}
	
	public AppCtrlData getAppCtrlData()
	{
		return this.appCtrlData;
	}
	
	public Element getSignedDataElement()
	{
		return this.signedDataElement;
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		// appCtrlData stays null when there is no AppCtrlData child; with several, the last one is
		// kept.
		if (tagName.equals("AppCtrlData") == true)
		{
			this.appCtrlData = new AppCtrlData(element, this.clientInfo);
		}
	}
}

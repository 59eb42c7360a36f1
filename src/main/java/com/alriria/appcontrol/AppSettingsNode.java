package com.alriria.appcontrol;

import com.alriria.util.Util;

import org.w3c.dom.Element;

/**
 * Feature switches read from an AppSettings element; a switch is on only when its attribute is
 * "true".
 */
public class AppSettingsNode extends FilterNode
{
	public static final String ELEMENT_NAME = "AppSettings";
	private static final String LOG_TAG = "AppSettingsNode";

	private boolean actionCredits;
	private boolean eogPocketChange;
	private boolean getJarGold;
	private boolean iabV3;
	private boolean inAppPurchases;
	private boolean lanravo;
	private boolean offerWall;
	private boolean pocketChange;
	private boolean sendSS;
	private boolean showBRFLinks;

	public AppSettingsNode(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		parse(node);
	}

	private void parse(Element node)
	{
		this.actionCredits = Util.stringToBoolean(node.getAttribute("actionCredits"));
		this.eogPocketChange = Util.stringToBoolean(node.getAttribute("eogPocketChange"));
		this.getJarGold = Util.stringToBoolean(node.getAttribute("getJarGold"));
		this.iabV3 = Util.stringToBoolean(node.getAttribute("iabV3"));
		this.inAppPurchases = Util.stringToBoolean(node.getAttribute("inAppPurchases"));
		this.lanravo = Util.stringToBoolean(node.getAttribute("lanravo"));
		this.offerWall = Util.stringToBoolean(node.getAttribute("offerWall"));
		this.pocketChange = Util.stringToBoolean(node.getAttribute("pocketChange"));
		this.sendSS = Util.stringToBoolean(node.getAttribute("sendSS"));
		this.showBRFLinks = Util.stringToBoolean(node.getAttribute("showBRFLinks"));
	}

	public boolean isActionCreditsEnabled()
	{
		return actionCredits;
	}

	public boolean isEOGPocketChangeEnabled()
	{
		return eogPocketChange;
	}

	public boolean isGetJarGoldEnabled()
	{
		return getJarGold;
	}

	public boolean isIabV3Enabled()
	{
		return iabV3;
	}

	public boolean isInAppPurchasesEnabled()
	{
		return inAppPurchases;
	}

	public boolean isLanravoEnabled()
	{
		return lanravo;
	}

	public boolean isOfferWallEnabled()
	{
		return offerWall;
	}

	public boolean isPocketChangeEnabled()
	{
		return pocketChange;
	}

	public boolean sendSS()
	{
		return sendSS;
	}

	public boolean showBRFLinks()
	{
		return showBRFLinks;
	}
}

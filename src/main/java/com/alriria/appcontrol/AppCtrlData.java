/*
 * Holds the signed payload of an AppCtrl document. onParseChildElement maps each known child
 * element name to a typed wrapper field, passing every wrapper the shared clientInfo. parse then
 * reads this element's own version and serialNumber, which AppCtrl checks against its outer
 * attributes. AppCtrl reads the catalogs, client groups and virtual items through the getters to
 * build its per-group lists. The feature-flag methods forward to the AppSettings child and return
 * false when none was kept.
 */
package com.alriria.appcontrol;

import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class AppCtrlData extends XmlNode {

	public static final String ELEMENT_NAME = "AppCtrlData";
	private static final String LOG_TAG = "AppCtrlData";
	private static final String SERIAL_NUMBER_ATTRIBUTE = "serialNumber";
	private static final String VERSION_ATTRIBUTE = "version";
	/**
	 * Stays null when no AppSettings child passed isValid, which makes every flag method return
	 * false.
	 */
	private AppSettingsNode appSettings;
	private Catalogs catalogs;
	private ChallengeCatalogs challengeCatalogs;
	private AppClientGroups clientGroups;
	private ClientInfo clientInfo;
	private CatalogDisplayGroups displayGroups;
	private Gift gift;
	private GetJarCatalogs getJarCatalogs;
	private OfferCatalogs offerCatalogs;
	private PCCatalogs pcCatalogs;
	private int serialNumber;
	private int version;
	private VirtualItems virtualItems;

	/**
	 * clientInfo must be set before child parsing, because every wrapper built in
	 * onParseChildElement receives it.
	 */
	public AppCtrlData(Element ele, ClientInfo clientInfo) {
		super(ele);
		this.clientInfo = clientInfo;
		parseChildNodes(ele);
		parse(ele);
	}

	private void parse(Element ele) {
		this.version = Util.stringToInt(ele.getAttribute(VERSION_ATTRIBUTE));
		this.serialNumber = Util.stringToInt(ele.getAttribute(SERIAL_NUMBER_ATTRIBUTE));
	}

	public Catalogs getCatalogs() {
		return catalogs;
	}

	public ChallengeCatalogs getChallengeCatalogs() {
		return challengeCatalogs;
	}

	public AppClientGroups getClientGroups() {
		return clientGroups;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public CatalogDisplayGroups getDisplayGroups() {
		return displayGroups;
	}

	public GetJarCatalogs getGetJarCatalogs() {
		return getJarCatalogs;
	}

	public Gift getGift() {
		return gift;
	}

	public OfferCatalogs getOfferCatalogs() {
		return offerCatalogs;
	}

	public PCCatalogs getPcCatalogs() {
		return pcCatalogs;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public int getVersion() {
		return version;
	}

	public VirtualItems getVirtualItems() {
		return virtualItems;
	}

	public boolean isActionCreditsEnabled() {
		return appSettings != null ? appSettings.isActionCreditsEnabled() : false;
	}

	public boolean isEOGPocketChangeEnabled() {
		return appSettings != null ? appSettings.isEOGPocketChangeEnabled() : false;
	}

	public boolean isGetJarGoldEnabled() {
		return appSettings != null ? appSettings.isGetJarGoldEnabled() : false;
	}

	public boolean isIabV3Enabled() {
		return appSettings != null ? appSettings.isIabV3Enabled() : false;
	}

	public boolean isInAppPurchasesEnabled() {
		return appSettings != null ? appSettings.isInAppPurchasesEnabled() : false;
	}

	public boolean isOfferWallEnabled() {
		return appSettings != null ? appSettings.isOfferWallEnabled() : false;
	}

	public boolean isPocketChangeEnabled() {
		return appSettings != null ? appSettings.isPocketChangeEnabled() : false;
	}

	public boolean isLanravoEnabled() {
		return appSettings != null ? appSettings.isLanravoEnabled() : false;
	}

	/**
	 * Unknown names are ignored. For the catalog and group names, a repeated child replaces the
	 * earlier one. Gift and AppSettings keep the first child that is valid. Example: an invalid
	 * Gift followed by a valid one keeps the second, because gift is still null; two valid ones
	 * keep the first.
	 */
	@Override
	protected void onParseChildElement(Element ele, String name) {
		if( name.equals("VirtualItems") ) {
			virtualItems = new VirtualItems(ele, clientInfo);
		} else if( name.equals("Catalogs") ) {
			catalogs = new Catalogs(ele, clientInfo);
		} else if( name.equals("OfferCatalogs") ) {
			offerCatalogs = new OfferCatalogs(ele, clientInfo);
		} else if( name.equals("ChallengeCatalogs") ) {
			challengeCatalogs = new ChallengeCatalogs(ele, clientInfo);
		} else if( name.equals("PCCatalogs") ) {
			pcCatalogs = new PCCatalogs(ele, clientInfo);
		} else if( name.equals("GetJarCatalogs") ) {
			getJarCatalogs = new GetJarCatalogs(ele, clientInfo);
		} else if( name.equals("CatalogDisplayGroups") ) {
			displayGroups = new CatalogDisplayGroups(ele, clientInfo);
		} else if( name.equals("ClientGroups") ) {
			clientGroups = new AppClientGroups(ele, clientInfo);
		} else if( name.equals("Gift") ) {
			if( this.gift == null ) {
				Gift giftEle = new Gift(ele, clientInfo);
				if( giftEle.isValid() ) {
					this.gift = giftEle;
				}
			}
		} else if( name.equals("AppSettings") ) {
			if( appSettings == null ) {
				AppSettingsNode appSettingsEle = new AppSettingsNode(ele, clientInfo);
				if( appSettingsEle.isValid() ) {
					appSettings = appSettingsEle;
				}
			}
		}
	}

	/**
	 * Both this and showBRFLinks return false when no valid AppSettings child was kept.
	 */
	public boolean sendSS() {
		return appSettings != null ? appSettings.sendSS() : false;
	}

	public boolean showBRFLinks() {
		return appSettings != null ? appSettings.showBRFLinks() : false;
	}
}

/*
 * Wraps a parsed AppCtrl XML element and turns its signed payload into the lists and settings one
 * client should see. Child parsing keeps the SignedData and Signature children, and parse reads
 * the element's own version and serialNumber attributes. init then uses the client group named in
 * the signed data to copy matching products, offers, challenges and credit bundles into this
 * object's lists. Each copied item gets the cost or reward its catalog entry gives. Most getters
 * forward to the AppCtrlData inside SignedData and fall back to false, 0 or null when it is
 * absent. verify compares version and serial with that inner data and checks the Signature value
 * against the XML text, caching the outcome for isSignatureVerified.
 */
package com.alriria.appcontrol;

import android.util.Log;

import com.alriria.util.SecurityUtil;
import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;

import org.w3c.dom.Element;

public class AppCtrl extends XmlNode {

	/**
	 * IDs handed to catalogDisplayGroup.getCatalogDisplay; the named display getters use the
	 * bundle, challenge, location, offer and product IDs, and any ID can go through
	 * getCatalogDisplay(String).
	 */
	public static final String AC_BILLING_ITEMS_DISPLAY_ID = "ac_billing_items_display";
	public static final String AC_BUNDLES_DISPLAY_ID = "ac_bundles_display";
	public static final String CHALLENGES_DISPLAY_ID = "challenges_display";
	public static final String ELEMENT_NAME = "AppCtrl";
	public static final String LOCATIONS_DISPLAY_ID = "locations_display";
	public static final String OFFERS_DISPLAY_ID = "offers_display";
	public static final String PRODUCTS_DISPLAY_ID = "products_display";
	private static final String LOG_TAG = "AppCtrl";
	private static final String SERIAL_NUMBER_ATTRIBUTE = "serialNumber";
	/**
	 * Both tags are matched as exact text, so the opening tag must appear with no attributes or
	 * prefix for getAppCtrlDataString to find it.
	 */
	private static final String SIGNED_DATA_END_TAG = "</SignedData>";
	private static final String SIGNED_DATA_START_TAG = "<SignedData>";
	private static final String VERSION_ATTRIBUTE = "version";

	// Returns the canonicalized content between the SignedData tags, or null if the tags are missing.
	public static String getAppCtrlDataString(String xml) {
		// A null xml throws from the StringBuilder constructor. Example:
		// "<AppCtrl><SignedData><A/></SignedData></AppCtrl>" gives start 9, deleting up to 21
		// leaves "<A/></SignedData></AppCtrl>", end is then 4, and the kept text is "<A/>".
		StringBuilder sb = new StringBuilder(xml);
		int start = sb.indexOf(SIGNED_DATA_START_TAG);
		if( start >= 0 ) {
			sb.delete(0, start + SIGNED_DATA_START_TAG.length());
			// The end tag is searched only after the prefix is cut, so it is always the first
			// closing tag that follows the opening one.
			int end = sb.indexOf(SIGNED_DATA_END_TAG);
			if( end >= 0 ) {
				sb.delete(end, sb.length());
				// verify hashes exactly this canonical form, so any change here changes which
				// documents pass.
				return Util.canonicalizeXmlString(sb);
			}
		}
		return null;
	}

	/**
	 * acBillingItems and catalogDisplayGroup stay null unless init finds them. The four
	 * collections below start empty, so their getters never return null.
	 */
	private ACBillingItems acBillingItems;
	private ActionCreditBundles acBundles = new ActionCreditBundles();
	private Challenges challenges = new Challenges();
	private CatalogDisplayGroup catalogDisplayGroup;
	private String clientGroupName;
	private ClientInfo clientInfo;
	private Offers offers = new Offers();
	private Products products = new Products();
	/**
	 * Values come from Util.stringToInt on the attributes; getters and verify treat 0 or less as
	 * not set and fall back to the inner AppCtrlData.
	 */
	private int serialNumber;
	private Signature signature;
	/**
	 * Stays false until a verify call reaches the signature check, and it is overwritten by each
	 * such check.
	 */
	private boolean signatureVerified = false;
	private SignedData signedData;
	private int version;

	/**
	 * clientInfo is set before child parsing because onParseChildElement passes it to SignedData.
	 * init must run last, as it reads the signedData that child parsing fills.
	 */
	public AppCtrl(Element ele, ClientInfo clientInfo) {
		super(ele);
		this.clientInfo = clientInfo;
		parseChildNodes(ele);
		parse(ele);
		init();
	}

	private AppCtrlData getAppCtrlData() {
		return signedData != null ? signedData.getAppCtrlData() : null;
	}

	/**
	 * acBillingItems is taken whenever VirtualItems exists. The per-group lists are built only
	 * when VirtualItems, Catalogs, ChallengeCatalogs, OfferCatalogs and a valid client group are
	 * all present. Example: product catalog entries p1 (cost 5) and p9, with VirtualItems holding
	 * only p1, leave products with just p1 at cost 5.
	 */
	private void init() {
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			VirtualItems virtualItems = appCtrlData.getVirtualItems();
			if( virtualItems != null ) {
				this.acBillingItems = virtualItems.getAcBillingItems();
			}
			Catalogs catalogs = appCtrlData.getCatalogs();
			OfferCatalogs offerCatalogs = appCtrlData.getOfferCatalogs();
			ChallengeCatalogs challengeCatalogs = appCtrlData.getChallengeCatalogs();
			PCCatalogs pcCatalogs = appCtrlData.getPcCatalogs();
			GetJarCatalogs getJarCatalogs = appCtrlData.getGetJarCatalogs();
			// The PC and getJarCatalogs catalogs are optional and are checked separately further
			// down.
			if( virtualItems != null && catalogs != null && challengeCatalogs != null && offerCatalogs != null ) {
				AppClientGroups appClientGroups = appCtrlData.getClientGroups();
				if( appClientGroups != null ) {
					AppClientGroup appClientGroup = appClientGroups.getValidClientGroup();
					if( appClientGroup != null ) {
						this.clientGroupName = appClientGroup.getName();
						Log.i(LOG_TAG, "Client Group: " + this.clientGroupName);
						CatalogDisplayGroups displayGroups = appCtrlData.getDisplayGroups();
						Products as_products = virtualItems.getProducts();
						Offers as_offers = virtualItems.getOffers();
						Challenges as_challenges = virtualItems.getChallenges();
						ActionCreditBundles as_bundles = virtualItems.getAcBundles();
						// If the group names no display ID, catalogDisplayGroup stays null and
						// every display getter returns null.
						String displayGroupId = appClientGroup.getDisplayId();
						if( displayGroupId != null ) {
							CatalogDisplayGroup displayGroup = displayGroups.getCatalogDisplayGroup(displayGroupId);
							if( displayGroupId != null ) {
								this.catalogDisplayGroup = displayGroup;
							}
						}
						String catalogId = appClientGroup.getCid();
						if( catalogId != null ) {
							Catalog catalog = catalogs.getCatalog(catalogId);
							if( catalog != null ) {
								Product product;
								// Catalog order is kept. IDs missing from VirtualItems are skipped
								// without a log.
								for( Item item : catalog.getItemList() ) {
									product = as_products.getProduct(item.getId());
									if( product != null ) {
										// The cost comes from this group's catalog entry, not from
										// VirtualItems, so different groups can price the same
										// product differently.
										product.setCost(item.getCost());
										products.add(product);
									}
								}
							}
						}
						String offersId = appClientGroup.getOffers();
						if( offersId != null ) {
							OfferCatalog catalog = offerCatalogs.getCatalog(offersId);
							if( catalog != null ) {
								Offer offer;
								for( Item item : catalog.getItemList() ) {
									offer = as_offers.getOffer(item.getId());
									if( offer != null ) {
										offer.setOffer(item.getOffer());
										String costText = item.getCostText();
										// Only a non-empty costText is applied, so an empty entry
										// leaves the offer's existing cost text in place.
										if( costText != null && costText.length() > 0 ) {
											offer.setCostText(costText);
										}
										offers.add(offer);
									}
								}
							}
						}
						String challengeCatalogId = appClientGroup.getChallenges();
						if( challengeCatalogId != null ) {
							ChallengeCatalog challengeCatalog = challengeCatalogs.getCatalog(challengeCatalogId);
							if( challengeCatalog != null ) {
								Challenge challenge;
								for( Item item : challengeCatalog.getItemList() ) {
									challenge = as_challenges.getChallenge(item.getId());
									if( challenge != null ) {
										// The reward is taken from the challenge catalog entry for
										// this client group.
										challenge.setReward(item.getReward());
										challenges.add(challenge);
									}
								}
							}
						}
						if( pcCatalogs != null ) {
							String pcCatalogId = appClientGroup.getPC();
							if( pcCatalogId != null ) {
								PCCatalog pcCatalog = pcCatalogs.getCatalog(pcCatalogId);
								if( pcCatalog != null ) {
									ActionCreditBundle acBundle;
									for( Item item : pcCatalog.getItemList() ) {
										// A bundle listed in both this catalog and the
										// getJarCatalogs one is passed to acBundles.add twice,
										// once after each cost is set.
										acBundle = as_bundles.getAcBundle(item.getId());
										if( acBundle != null ) {
											acBundle.setPcCost(item.getPCTokenCost());
											acBundles.add(acBundle);
										}
									}
								}
							}
						}
						if( getJarCatalogs != null ) {
							String getJarCatalogId = appClientGroup.getGetJar();
							if( getJarCatalogId != null ) {
								GetJarCatalog getJarCatalog = getJarCatalogs.getCatalog(getJarCatalogId);
								if( getJarCatalog != null ) {
									ActionCreditBundle acBundle;
									for( Item item : getJarCatalog.getItemList() ) {
										acBundle = as_bundles.getAcBundle(item.getId());
										if( acBundle != null ) {
											acBundle.setGetJarGoldCost(item.getJarGoldCost());
											acBundles.add(acBundle);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private void parse(Element ele) {
		this.version = Util.stringToInt(ele.getAttribute(VERSION_ATTRIBUTE));
		this.serialNumber = Util.stringToInt(ele.getAttribute(SERIAL_NUMBER_ATTRIBUTE));
	}

	public ACBillingItems getACBillingItems() {
		return acBillingItems;
	}

	public ActionCreditBundles getAcBundles() {
		return acBundles;
	}

	/**
	 * This and the other display getters return null when no display group was resolved in init.
	 */
	public CatalogDisplay getAcBundlesDisplay() {
		CatalogDisplay display = null;
		if( catalogDisplayGroup != null ) {
			display = catalogDisplayGroup.getCatalogDisplay(AC_BUNDLES_DISPLAY_ID);
		}
		return display;
	}

	public CatalogDisplay getCatalogDisplay(String displayId) {
		CatalogDisplay display = null;
		if( catalogDisplayGroup != null ) {
			display = catalogDisplayGroup.getCatalogDisplay(displayId);
		}
		return display;
	}

	public CatalogDisplayGroup getCatalogDisplayGroup() {
		return catalogDisplayGroup;
	}

	public Challenges getChallenges() {
		return challenges;
	}

	public CatalogDisplay getChallengesDisplay() {
		CatalogDisplay display = null;
		if( catalogDisplayGroup != null ) {
			display = catalogDisplayGroup.getCatalogDisplay(CHALLENGES_DISPLAY_ID);
		}
		return display;
	}

	public String getClientGroupName() {
		return this.clientGroupName;
	}

	/**
	 * Null both when there is no signed data and when AppCtrlData kept no valid Gift.
	 */
	public Gift getGift() {
		Gift gift = null;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			gift = appCtrlData.getGift();
		}
		return gift;
	}

	public CatalogDisplay getLocationsDisplay() {
		CatalogDisplay display = null;
		if( catalogDisplayGroup != null ) {
			display = catalogDisplayGroup.getCatalogDisplay(LOCATIONS_DISPLAY_ID);
		}
		return display;
	}

	public Offers getOffers() {
		return offers;
	}

	public CatalogDisplay getOffersDisplay() {
		CatalogDisplay display = null;
		if( catalogDisplayGroup != null ) {
			display = catalogDisplayGroup.getCatalogDisplay(OFFERS_DISPLAY_ID);
		}
		return display;
	}

	public Products getProducts() {
		return products;
	}

	public CatalogDisplay getProductsDisplay() {
		CatalogDisplay display = null;
		if( catalogDisplayGroup != null ) {
			display = catalogDisplayGroup.getCatalogDisplay(PRODUCTS_DISPLAY_ID);
		}
		return display;
	}

	/**
	 * A positive outer attribute wins; otherwise the inner value is used. Example: attribute 0 and
	 * inner 42 give 42, while attribute 7 gives 7 whatever the inner value is.
	 */
	public int getSerialNumber() {
		int serialNumber = 0;
		if( this.serialNumber > 0 ) {
			serialNumber = this.serialNumber;
		} else {
			AppCtrlData appCtrlData = getAppCtrlData();
			serialNumber = appCtrlData != null ? appCtrlData.getSerialNumber() : 0;
		}
		return serialNumber;
	}

	/**
	 * Uses the same rule as getSerialNumber: the outer attribute if positive, else the inner
	 * AppCtrlData value, else 0.
	 */
	public int getVersion() {
		int version = 0;
		if( this.version > 0 ) {
			version = this.version;
		} else {
			AppCtrlData appCtrlData = getAppCtrlData();
			version = appCtrlData != null ? appCtrlData.getVersion() : 0;
		}
		return version;
	}

	/**
	 * This and the other feature-flag getters return false when there is no signed data.
	 */
	public boolean isActionCreditsEnabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isActionCreditsEnabled();
		}
		return enabled;
	}

	/**
	 * False when either the signed data or its VirtualItems is missing.
	 */
	public boolean isActive() {
		boolean active = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			VirtualItems virtualItems = appCtrlData.getVirtualItems();
			if( virtualItems != null ) {
				active = virtualItems.isActive();
			}
		}
		return active;
	}

	public boolean isEOGPocketChangeEnabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isEOGPocketChangeEnabled();
		}
		return enabled;
	}

	public boolean isGetJarGoldEnabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isGetJarGoldEnabled();
		}
		return enabled;
	}

	public boolean isIabV3Enabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isIabV3Enabled();
		}
		return enabled;
	}

	public boolean isInAppPurchasesEnabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isInAppPurchasesEnabled();
		}
		return enabled;
	}

	public boolean isOfferWallEnabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isOfferWallEnabled();
		}
		return enabled;
	}

	public boolean isPocketChangeEnabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isPocketChangeEnabled();
		}
		return enabled;
	}

	public boolean isSignatureVerified() {
		return signatureVerified;
	}

	public boolean isLanravoEnabled() {
		boolean enabled = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			enabled = appCtrlData.isLanravoEnabled();
		}
		return enabled;
	}

	/**
	 * A repeated SignedData or Signature child replaces the earlier one, so the last occurrence is
	 * used.
	 */
	@Override
	protected void onParseChildElement(Element ele, String name) {
		if( name.equals("SignedData") ) {
			signedData = new SignedData(ele, clientInfo);
		} else if( name.equals("Signature") ) {
			signature = new Signature(ele);
		}
	}

	public boolean sendSS() {
		boolean sendSS = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			sendSS = appCtrlData.sendSS();
		}
		return sendSS;
	}

	public boolean showBRFLinks() {
		boolean show = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			show = appCtrlData.showBRFLinks();
		}
		return show;
	}

	/**
	 * Loads the key from the PUBLIC_KEY hex text on every call.
	 */
	public boolean verify(String data) {
		return verify(data, SecurityUtil.dsaLoadPublicKey(AppCtrl.PUBLIC_KEY));
	}

	/**
	 * data must be the full XML text this object was parsed from, since the signed span is cut out
	 * of it again. Version and serial are checked only when the outer value is positive: outer
	 * version 3 with inner 2 returns false at once, and outer 0 skips the check. Those early
	 * returns and the missing-node paths leave signatureVerified unchanged.
	 */
	public boolean verify(String data, PublicKey publicKey) {
		boolean result = false;
		AppCtrlData appCtrlData = getAppCtrlData();
		if( appCtrlData != null ) {
			if( this.version > 0 ) {
				int v = appCtrlData.getVersion();
				if( this.version != v ) {
					return false;
				}
			}
			if( this.serialNumber > 0 ) {
				int sn = appCtrlData.getSerialNumber();
				if( this.serialNumber != sn ) {
					return false;
				}
			}
			if( signature != null ) {
				String sig = this.signature.getValue();
				String dataString = getAppCtrlDataString(data);
				// The Signature node's value is read as hex and turned into the raw signature
				// bytes.
				byte[] sigBytes = Util.parseHexString(sig);
				try {
					// A null or empty span is not passed to the verifier; it is logged and false
					// is returned.
					byte[] dataStringBytes = dataString != null ? dataString.getBytes("UTF8") : null;
					if( dataStringBytes != null && dataStringBytes.length > 0 ) {
						result = SecurityUtil.dsaVerifySignature(dataStringBytes, sigBytes, publicKey);
						this.signatureVerified = result;
					} else {
						Log.e(LOG_TAG, "No valid data to verify");
					}
				} catch( UnsupportedEncodingException e ) {
					Log.e(LOG_TAG, "Exception getting data to sign", e);
				}
			} else {
				Log.e(LOG_TAG, "Unable to verify: Signature node not found");
			}
		} else {
			Log.e(LOG_TAG, "Unable to verify: AppCtrlData is null");
		}
		return result;
	}

	public static final String DEFAULT_APPCTRL_FILE = "game_data/appctrl.xml";
	/**
	 * Hex text given to SecurityUtil.dsaLoadPublicKey by the one-argument verify.
	 */
	public static final String PUBLIC_KEY = "308201B73082012C06072A8648CE3804013082011F02818100FD7F53811D75122952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B6512669455D402251FB593D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC3023554135A169132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C36B857B97994AFBBFA3AEA82F9574C0B3D0782675159578EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1BEA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492A0381840002818058EFEC2498BE42924CE713376D0D084AE3CBF1CB54141C8CC4A4506666E66D816F28C0AD416767532410F7DCA50D7A5047D30F9F0C143A67724C9673B97F0954EDC16E0D872C1B395461DD4601A9BDCBCF36ECA18D248EC9DE92F597CAB44A2C97A061113850858B1E211BB9FB58F10E2B6976A39056F6A8129801A6DB98733A";
}

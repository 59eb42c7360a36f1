/*
 * Loads two parsed app-control configurations and serves the feature flags, catalogs, offers and
 * challenges from whichever one is active. update parses the bundled asset config and the latest
 * config obtained through Util, picks the active one by serial number, and merges the bundled data
 * into the latest one when it wins. The active getters delegate to that config and return null,
 * false or 0 when there is none, while the display getters fall back to the bundled config.
 * initialize must run before getInstance, and clientInfo must be set before update because every
 * parse receives it.
 */
package com.alriria.appcontrol;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alriria.actioncredits.CreditChallenges;
import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

public class AppControlSingleton {

	private static final String LOG_TAG = "AppControlSingleton";

	/**
	 * Shared instance; only initialize assigns it, so getInstance returns null until initialize
	 * has run once.
	 */
	private static AppControlSingleton appControlInstance;
	
	/**
	 * Bundled configuration parsed from the asset on every update; null if the asset is missing or
	 * fails to parse.
	 */
	private AppCtrl defaultAppCtrl;
	/**
	 * Active configuration: either the latest config or the same object as defaultAppCtrl, and
	 * null when neither loaded.
	 */
	private AppCtrl appCtrl;
	private ClientInfo clientInfo;
	/**
	 * Challenge tracker rebuilt from the active config's challenges on each update that finds a
	 * config; null until the first such update.
	 */
	private CreditChallenges creditChallenges;

	/**
	 * clientInfo is assigned before update because every loader passes it to
	 * AppControlParser.parse, so reversing these two lines would parse with a null client.
	 */
	public AppControlSingleton(Context applicationContext, Context remoteContext, String expansionPackage, ClientInfo clientInfo) {		
		this.clientInfo = clientInfo;
		update(applicationContext, remoteContext, expansionPackage);		
	}

	/**
	 * Logs an error and returns null when initialize has not been called yet, so callers must
	 * check the result.
	 */
	public static AppControlSingleton getInstance() {
		if (appControlInstance == null) {
			Log.e(LOG_TAG, "Singleton not initialized");
		} 
		return appControlInstance;
	}
	
	/**
	 * Only the first call constructs the instance. Later calls replace clientInfo first and then
	 * reload, so the reparse sees the new client. The application context rather than the given
	 * context is passed on, while remoteContext is forwarded unchanged.
	 */
	public static void initialize(Context applicationContext, Context remoteContext, String expansionPackage, ClientInfo clientInfo) {
		if (appControlInstance == null) {
			appControlInstance = new AppControlSingleton(applicationContext.getApplicationContext(), remoteContext, 
				expansionPackage, clientInfo);	
		} else {
			appControlInstance.clientInfo = clientInfo;
			appControlInstance.update(applicationContext.getApplicationContext(), remoteContext, expansionPackage);
		}
	}

	/**
	 * Returns false when no update has produced a config yet, because the tracker does not exist
	 * in that case.
	 */
	public boolean completeChallenge(Challenge c) {
		if (creditChallenges != null) {
			return creditChallenges.completeChallenge(c);
		} else {
			return false;
		}
	}
	
	public boolean creditChallengesDisplayed() {
		if (creditChallenges != null) {
			return creditChallenges.challengesDisplayed();
		} else {
			return false;
		}
	}

	public ACBillingItems getACBillingItems() {
		if (appCtrl != null) {
			return appCtrl.getACBillingItems();
		} else {
			return null;
		}
	}

	public ActionCreditBundles getAcBundles() {
		if (appCtrl != null) {
			return appCtrl.getAcBundles();
		} else {
			return null;
		}
	}

	/**
	 * After update, appCtrl is null only when the bundled config is also null, so in that state
	 * this fallback also returns null.
	 */
	public CatalogDisplay getAcBundlesDisplay() {
		if (appCtrl != null) {
			return appCtrl.getAcBundlesDisplay();
		} else {
			return getDefaultAcBundlesDisplay();
		}
	}

	public CatalogDisplay getCatalogDisplay(String displayId) {
		if (appCtrl != null) {
			return appCtrl.getCatalogDisplay(displayId);
		} else {
			return getDefaultCatalogDisplay(displayId);
		}
	}

	public CatalogDisplayGroup getCatalogDisplayGroup() {
		if (appCtrl != null) {
			return appCtrl.getCatalogDisplayGroup();
		} else {
			return getDefaultCatalogDisplayGroup();
		}
	}

	public Challenges getChallenges() {
		if (appCtrl != null) {
			return appCtrl.getChallenges();
		} else {
			return null;
		}
	}

	public CatalogDisplay getChallengesDisplay() {
		if (appCtrl != null) {
			return appCtrl.getChallengesDisplay();
		} else {
			return getDefaultChallengesDisplay();
		}
	}

	public String getClientGroupName() {
		if (appCtrl != null) {
			return appCtrl.getClientGroupName();
		} else {
			return null;
		}
	}

	public ClientInfo getClientInfo() {
		return this.clientInfo;
	}

	/**
	 * The getDefault methods read the bundled config directly, whether or not the latest config
	 * won in update.
	 */
	public ACBillingItems getDefaultACBillingItems() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getACBillingItems();
		} else {
			return null;
		}
	}

	public ActionCreditBundles getDefaultAcBundles() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getAcBundles();
		} else {
			return null;
		}
	}

	public CatalogDisplay getDefaultAcBundlesDisplay() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getAcBundlesDisplay();
		} else {
			return null;
		}
	}

	public CatalogDisplay getDefaultCatalogDisplay(String displayId) {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getCatalogDisplay(displayId);
		} else {
			return null;
		}
	}

	public CatalogDisplayGroup getDefaultCatalogDisplayGroup() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getCatalogDisplayGroup();
		} else {
			return null;
		}
	}

	public Challenges getDefaultChallenges() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getChallenges();
		} else {
			return null;
		}
	}

	public CatalogDisplay getDefaultChallengesDisplay() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getChallengesDisplay();
		} else {
			return null;
		}
	}

	public CatalogDisplay getDefaultLocationsDisplay() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getLocationsDisplay();
		} else {
			return null;
		}
	}

	public Offers getDefaultOffers() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getOffers();
		} else {
			return null;
		}
	}

	public CatalogDisplay getDefaultOffersDisplay() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getOffersDisplay();
		} else {
			return null;
		}
	}

	public Products getDefaultProducts() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getProducts();
		} else {
			return null;
		}
	}

	public CatalogDisplay getDefaultProductsDisplay() {
		if (defaultAppCtrl != null) {
			return defaultAppCtrl.getProductsDisplay();
		} else {
			return null;
		}
	}

	public Gift getGift() {
		if (appCtrl != null) {
			return appCtrl.getGift();
		} else {
			return null;
		}
	}

	public CatalogDisplay getLocationsDisplay() {
		if (appCtrl != null) {
			return appCtrl.getLocationsDisplay();
		} else {
			return getDefaultLocationsDisplay();
		}
	}
	
	public Offers getOffers() {
		if (appCtrl != null) {
			return appCtrl.getOffers();
		} else {
			return null;
		}
	}

	public CatalogDisplay getOffersDisplay() {
		if (appCtrl != null) {
			return appCtrl.getOffersDisplay();
		} else {
			return getDefaultOffersDisplay();
		}
	}

	public Products getProducts() {
		if (appCtrl != null) {
			return appCtrl.getProducts();
		} else {
			return null;
		}
	}

	public CatalogDisplay getProductsDisplay() {
		if (appCtrl != null) {
			return appCtrl.getProductsDisplay();
		} else {
			return getDefaultProductsDisplay();
		}
	}

	/**
	 * Returns 0 when there is no active config, and getVersion below does the same.
	 */
	public int getSerialNumber() {
		if (appCtrl != null) {
			return appCtrl.getSerialNumber();
		} else {
			return 0;
		}
	}
	
	public int getVersion() {
		if (appCtrl != null) {
			return appCtrl.getVersion();
		} else {
			return 0;
		}
	}

	public boolean isActionCreditsEnabled() {
		if (appCtrl != null) {
			return appCtrl.isActionCreditsEnabled();
		} else {
			return false;
		}
	}

	public boolean isEOGPocketChangeEnabled() {
		if (appCtrl != null) {
			return appCtrl.isEOGPocketChangeEnabled();
		} else {
			return false;
		}
	}

	public boolean isGetJarGoldEnabled() {
		if (appCtrl != null) {
			return appCtrl.isGetJarGoldEnabled();
		} else {
			return false;
		}
	}

	public boolean isIabV3Enabled() {
		if (appCtrl != null) {
			return appCtrl.isIabV3Enabled();
		} else {
			return false;
		}
	}

	public boolean isInAppPurchasesEnabled() {
		if (appCtrl != null) {
			return appCtrl.isInAppPurchasesEnabled();
		} else {
			return false;
		}
	}

	public boolean isOfferWallEnabled() {
		if (appCtrl != null) {
			return appCtrl.isOfferWallEnabled();
		} else {
			return false;
		}
	}
	
	public boolean isPocketChangeEnabled() {
		if (appCtrl != null) {
			return appCtrl.isPocketChangeEnabled();
		} else {
			return false;
		}
	}

	public boolean isLanravoEnabled() {
		if (appCtrl != null) {
			return appCtrl.isLanravoEnabled();
		} else {
			return false;
		}
	}

	/**
	 * Opens the fixed asset path and parses it without the version or verify checks that the other
	 * loaders apply. A missing asset raises IOException and any parse error raises Exception; both
	 * are logged and turned into a null result, and nothing is thrown.
	 */
	public AppCtrl loadDefaultAppCtrl(Context c) {		
		AppCtrl defaultAppCtrl = null;

		AssetManager am = c.getAssets();

		try {
			InputStream inputStream = am.open("game_data/appctrl.xml");
			if (inputStream != null) {
				defaultAppCtrl = AppControlParser.parse(inputStream, clientInfo);
			}

		} catch (IOException e) {
			Log.e("Util", "Error Loading AppCtrl Data: ", e);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception parsing default AppCtrl", e);
		}

		return defaultAppCtrl;
	}


	/**
	 * Gets the latest config text from Util, builds a DOM from it, and parses that DOM. The parsed
	 * result is then verified against the same raw string, so the text and the document must come
	 * from one read. For example, a parsed version of 2 yields null and logs "Invalid Appctrl
	 * version". Any exception along the way also yields null.
	 */
	public AppCtrl loadLatestAppCtrl(Context c) {
		AppCtrl latestAppCtrl = null;
		
		try {	
			String appCtrlString = Util.getLatestAppCtrlString(c);
			Document appCtrlDoc = Util.getAppCtrlDocument(appCtrlString);

			if (appCtrlDoc != null) {		
				latestAppCtrl = AppControlParser.parse(appCtrlDoc, clientInfo);
				if (latestAppCtrl != null) {
					// Reject unsupported versions and unverified data
					if (latestAppCtrl.getVersion() > 1) {
						latestAppCtrl = null;
						Log.i(LOG_TAG, "Invalid Appctrl version");
					} else if (!latestAppCtrl.verify(appCtrlString)) {
						latestAppCtrl = null;
						Log.i(LOG_TAG, "Appctrl verify failed");
					}
				}				
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception parsing latest AppCtrl", e);
		} 
		
		return latestAppCtrl;
	}
	
	/**
	 * Applies the same version and verify checks as loadLatestAppCtrl, but the text is read from
	 * the test asset file and converted to a string before the DOM is built.
	 */
	public AppCtrl loadTestAppCtrl(Context c) {		
		AppCtrl testAppCtrl = null;
			
		AssetManager am = c.getAssets();
		
		try {
			
			InputStream inputStream = am.open("game_data/test_appctrl.xml");
			if (inputStream != null) {
				String appCtrlString = Util.convertStreamToString(inputStream);
				Document appCtrlDoc = Util.getAppCtrlDocument(appCtrlString);
				if (appCtrlDoc != null) {
					testAppCtrl = AppControlParser.parse(appCtrlDoc, clientInfo);
					if (testAppCtrl != null) {
						if (testAppCtrl.getVersion() > 1) {
							testAppCtrl = null;
							Log.i(LOG_TAG, "Invalid Appctrl version");
						} else if (!testAppCtrl.verify(appCtrlString)) {
							testAppCtrl = null;
							Log.i(LOG_TAG, "Appctrl Verify Failed");			
						}
					}		
				}
			} 		

		} catch (IOException e) {
			Log.e("Util", "Error Loading AppCtrl Data: ", e);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception parsing default AppCtrl", e);
		}

		return testAppCtrl;
	}

	public boolean sendSS() {
		if (appCtrl != null) {
			return appCtrl.sendSS();
		} else {
			return false;
		}
	}

	/**
	 * Does nothing when no tracker exists, so the flag is not remembered for a later update.
	 */
	public void setChallengesDisplayed(boolean b) {
		if (creditChallenges != null) {
			creditChallenges.setChallengesDisplayed(b);
		}
	}

	public boolean showBRFLinks() {
		if (appCtrl != null) {
			return appCtrl.showBRFLinks();
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when a config became active. If both loads fail, appCtrl becomes null, but
	 * the earlier creditChallenges object is kept.
	 */
	public boolean update(Context applicationContext, Context remoteContext, String expansionPackage) {
		boolean updated = false;

		// The bundled config is reloaded first because the serial-number choice and the merges
		// below compare against it.
		defaultAppCtrl = loadDefaultAppCtrl(applicationContext);	
	
		Log.i(LOG_TAG, "Load Latest AppCtrl");
		AppCtrl latestAppCtrl = loadLatestAppCtrl(applicationContext);

		// The downloaded config wins only if its serial number is at least the bundled one, so a
		// tie goes to the downloaded copy; an older download falls back to the bundled asset, and
		// without a bundled config the download is used alone.
		if (latestAppCtrl != null && (defaultAppCtrl == null || latestAppCtrl.getSerialNumber() >= defaultAppCtrl.getSerialNumber())) {					
			Log.i(LOG_TAG, "Add DefaultInfo");
			appCtrl = latestAppCtrl;

			// Each section (products, offers, challenges, credit bundles) is merged only when both
			// the latest and the bundled copies exist. The bundled data is merged into the latest
			// object, so the active config is changed in place.
			Products latestProducts = appCtrl.getProducts();
			Products defaultProducts = (defaultAppCtrl != null) ? defaultAppCtrl.getProducts() : null;
			if (latestProducts != null && defaultProducts != null) {
				latestProducts.addDefaultInfo(defaultProducts);
			}
			
			Offers latestOffers = appCtrl.getOffers();
			Offers defaultOffers = (defaultAppCtrl != null) ? defaultAppCtrl.getOffers() : null;
			
			// These null checks only log; a missing side just skips the offer merge below.
			if (latestOffers == null) {
				Log.i(LOG_TAG, "Latest Offers = null");
			}
			
			if (defaultOffers == null) {
				Log.i(LOG_TAG, "Default Offers = null");
			}
			
			if (latestOffers != null && defaultOffers != null) {
				Log.i(LOG_TAG, "Add Default Offer Info");
				latestOffers.addDefaultInfo(defaultOffers);
			}
			
			Challenges latestChallenges = appCtrl.getChallenges();
			Challenges defaultChallenges = (defaultAppCtrl != null) ? defaultAppCtrl.getChallenges() : null;
			if (latestChallenges != null && defaultChallenges != null) {
				latestChallenges.addDefaultInfo(defaultChallenges);
			}
			
			ActionCreditBundles latestACBundles = appCtrl.getAcBundles();
			ActionCreditBundles defaultACBundles = (defaultAppCtrl != null) ? defaultAppCtrl.getAcBundles() : null;
			if (latestACBundles != null && defaultACBundles != null) {
				latestACBundles.addDefaultInfo(defaultACBundles);
			}
		
		}else{
			// The active config is the same object as the bundled one here, so no merge is needed,
			// and the getters and getDefault getters return the same data.
			appCtrl = defaultAppCtrl;
		}

		if (appCtrl != null) {
			// Records the serial number of the config actually chosen, whether it came from the
			// latest config or the bundled one.
			Util.setLastAppCtrlSerialNumber(applicationContext, appCtrl.getSerialNumber());
			Log.i(LOG_TAG, "Client Group: " + getClientGroupName());
			// A new tracker is built on every successful update, so a caller's old
			// CreditChallenges reference no longer reflects the current challenges.
			creditChallenges = new CreditChallenges(applicationContext, remoteContext, expansionPackage, appCtrl.getChallenges());
			updated = true;
		}

		return updated;
	}
}

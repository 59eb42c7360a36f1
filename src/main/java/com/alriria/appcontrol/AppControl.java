/*
 * Static facade over the AppControlSingleton instance, giving callers feature flags, catalog
 * displays and parsed content collections. The flag getters fall back to false when getInstance
 * returns null. Most display and content getters dereference getInstance() without a null check,
 * so they depend on an instance being present. The tournament methods additionally require Froyo
 * or later and a memory class of at least 32.
 */
package com.alriria.appcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alriria.util.Tournament;
import com.alriria.util.Util;

public class AppControl 
{

	public static final boolean TEST_MODE = false;
    
   	public static final int CURRENT_APP_CTRL_VERSION = 1;

   	public static final int DEFAULT_APP_CTRL_SERIAL_NUMBER = 1;
    
	public static boolean creditChallengesDisplayed() 
	{
		// Like the flag getters below, this falls back to false when getInstance returns null.
		return AppControlSingleton.getInstance() != null ? AppControlSingleton.getInstance().creditChallengesDisplayed() : false;
	}
	
	public static Gift getGift()
	{
		Gift gift = null;
		
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			gift = appControl.getGift();
		}
		
		return gift;
	}
    
	/**
	 * Sets up the shared singleton that every other method here reads; the contexts, expansion
	 * package and client info are passed through unchanged.
	 */
	public static void initialize(Context applicationContext, Context remoteContext, String expansionPackage, ClientInfo clientInfo)
	{
		AppControlSingleton.initialize(applicationContext, remoteContext, expansionPackage, clientInfo);	
	}
	
	/**
	 * Always returns false and never consults the singleton.
	 */
	public static boolean isGetJarGoldEnabled()
	{
		boolean enabled = false;
		
		return enabled;
	}
    
    /**
     * Because of this default, the feature stays off until a singleton exists and reports it
     * enabled.
     */
    public static boolean isPocketChangeEnabled()
    {
        boolean isPocketChangeEnabled = false;
        
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			isPocketChangeEnabled = appControl.isPocketChangeEnabled();
		}
		
		return isPocketChangeEnabled;
    }
    
    public static boolean isEOGPocketChangeEnabled()
    {
        boolean isEOGPocketChangeEnabled = false;
        
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			isEOGPocketChangeEnabled = appControl.isEOGPocketChangeEnabled();
		}
		
		return isEOGPocketChangeEnabled;
    }
    
	public static boolean isActionCreditsEnabled()
	{
		boolean enabled = false;
		
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			enabled = appControl.isActionCreditsEnabled();
		}
		
		return enabled;
	}

	public static boolean isInAppPurchasesEnabled()
	{
		boolean enabled = false;
		
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			enabled = appControl.isInAppPurchasesEnabled();
		}
		
		return enabled;
	}
	
	public static boolean isIabV3Enabled()
	{
		boolean enabled = false;
		
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			enabled = appControl.isIabV3Enabled();
			
			//Currently IabV3 is only supported API level 10 and Greater
			enabled = enabled && Util.getAndroidVersion() >= Build.VERSION_CODES.GINGERBREAD_MR1;
		}
		
		return enabled;
	}
	
	public static boolean isOfferWallEnabled()
	{
		boolean enabled = false;
		
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			enabled = appControl.isOfferWallEnabled();
		}
		
		return enabled;
	}
	
	public static CatalogDisplay getAcBundlesDisplay()
	{
		return AppControlSingleton.getInstance().getAcBundlesDisplay();
	}
	
	/**
	 * Convenience overload that applies the tournament time restriction.
	 */
	public static boolean isTournamentModeEnabled(Context context)
	{
		return isTournamentModeEnabled(context, true);
	}
	
	/**
	 * Returns true only on Froyo or later with a memory class of at least 32, with a singleton
	 * present and Lanravo enabled. When isTournamentTimeRestricted is true,
	 * Tournament.isTournamentModeActive must also return true.
	 */
	public static boolean isTournamentModeEnabled(Context context, boolean isTournamentTimeRestricted)
	{
		boolean enabled = false;
		
		// Devices failing this gate return false before any Tournament call, so onPause is never
		// reached for them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Util.getMemoryClass(context) >= 32)
		{
			AppControlSingleton appControl = AppControlSingleton.getInstance();

			// Without a singleton the method returns false and skips the onPause call.
			if (appControl != null)
			{
				//Checks tournament.onPause() before looking at whether Lanravo is enabled.
				if (context instanceof Activity)
				{
					// This runs before the Lanravo check, so it happens even when Lanravo is off,
					// and only for an Activity context.
					Tournament.onPause((Activity)context);
				}
				
				if (appControl.isLanravoEnabled())
				{
					enabled = true;
					
					// With the restriction, tournament mode must also be active. Without it,
					// Lanravo being enabled is enough.
					if (isTournamentTimeRestricted)
					{
						// Example: with Lanravo enabled and no active tournament, the restricted
						// check gives false and the unrestricted check gives true.
						enabled = Tournament.isTournamentModeActive(context);
					}
				}
			}
		}
		
		return enabled;
	}
	
	public static void initTournaments(Activity lanravoActivity)
	{
		// Uses the same device gate as isTournamentModeEnabled; devices that fail it make no
		// Tournament call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Util.getMemoryClass(lanravoActivity) >= 32)
		{ 
			AppControlSingleton appControl = AppControlSingleton.getInstance();
		
			// onPause runs only when a singleton exists, although nothing from the singleton is
			// used here.
			if (appControl != null)
			{
	    		//Will always check existence of tournament.onPause().
	    		Tournament.onPause(lanravoActivity);
			}
		}
	}
	
	public static CatalogDisplay getChallengesDisplay()
	{
		return AppControlSingleton.getInstance().getChallengesDisplay();
	}
	
	public static Challenges getChallenges()
	{
		return AppControlSingleton.getInstance().getChallenges();
	}
	

	public static boolean completeChallenge(Challenge challenge)
	{
		return AppControlSingleton.getInstance().completeChallenge(challenge);
	}
	
	public static void setChallengesDisplayed(boolean challengesDisplayed)
	{
		AppControlSingleton.getInstance().setChallengesDisplayed(challengesDisplayed);
	}
	
	public static CatalogDisplay getProductsDisplay()
	{
		return AppControlSingleton.getInstance().getProductsDisplay();
	}
	public static boolean showBRFLinks()
	{
		boolean showBRFLinks = false;
		
		AppControlSingleton appControl = AppControlSingleton.getInstance();
		
		if (appControl != null)
		{
			showBRFLinks = appControl.showBRFLinks();
		}
		
		return showBRFLinks;
	}
	
	/**
	 * The display id is passed through unchecked; what an unknown id returns is decided by the
	 * singleton.
	 */
	public static CatalogDisplay getCatalogDisplay(String displayId)
	{
		return AppControlSingleton.getInstance().getCatalogDisplay(displayId);
	}
	
	public static Products getProducts()
	{
		return AppControlSingleton.getInstance().getProducts();
	}
	
	public static Products getDefaultProducts()
	{
		return AppControlSingleton.getInstance().getDefaultProducts();
	}
	
	public static CatalogDisplay getLocationsDisplay()
	{
		return AppControlSingleton.getInstance().getLocationsDisplay();
	}
	
	public static CatalogDisplay getOffersDisplay()
	{
		return AppControlSingleton.getInstance().getOffersDisplay();
	}
	
	public static boolean update(Context context, Context remoteContext, String expansionPackage)
	{
		return AppControlSingleton.getInstance().update(context, remoteContext, expansionPackage);
	}
	
	/**
	 * ACBillingItemProvider and ActionCreditBundleProvider read their collections through these
	 * two getters once, in their constructors.
	 */
	public static ACBillingItems getACBillingItems()
	{
		return AppControlSingleton.getInstance().getACBillingItems();
	}
	
	public static ActionCreditBundles getAcBundles()
	{
		return AppControlSingleton.getInstance().getAcBundles();
	}
	
	public static int getVersion()
	{
		return AppControlSingleton.getInstance().getVersion();
	}
	
	public static int getSerialNumber()
	{
		return AppControlSingleton.getInstance().getSerialNumber();
	}
	
	public static boolean sendSS()
	{
		boolean sendSS = false;
		AppControlSingleton appControl = AppControlSingleton.getInstance();

		if (appControl != null)
		{
			sendSS = appControl.sendSS();
		}
		return sendSS;
	}
	
	public static ClientInfo getClientInfo()
	{
		return AppControlSingleton.getInstance().getClientInfo();
	}
	
	public static String getClientGroupName()
	{
		return AppControlSingleton.getInstance().getClientGroupName();
	}
	
	public static Offers getOffers()
	{
		return AppControlSingleton.getInstance().getOffers();
	}
	
	/**
	 * These default getters are instance methods, unlike the rest, so calling them needs an
	 * AppControl object even though they only read the singleton.
	 */
	public Offers getDefaultOffers()
	{
		return AppControlSingleton.getInstance().getDefaultOffers();
	}

	public Challenges getDefaultChallenges()
	{
		return AppControlSingleton.getInstance().getDefaultChallenges();
	}
	
	public ActionCreditBundles getDefaultAcBundles()
	{
		return AppControlSingleton.getInstance().getDefaultAcBundles();
	}
	
	public ACBillingItems getDefaultACBillingItems()
	{
		return AppControlSingleton.getInstance().getDefaultACBillingItems();
	}
}

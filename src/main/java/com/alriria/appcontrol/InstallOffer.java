package com.alriria.appcontrol;

import android.util.Log;

import com.alriria.util.Util;

/**
 * InstallOffer is an object that contains the decoded data from an encoded
 * install offer string
 * 
 * 
 */
public class InstallOffer
{
	private static final String LOG_TAG = "InstallOffer";
	
	/**
	 * The number of credits that should be given to the user for installing the
	 * app denoted by the package name
	 */
	private long creditOffer;
	
	/**
	 * The unique id associated with the offer
	 */
	private String offerId;
	
	/**
	 * The package name of the app associated with the InstallOffer
	 */
	private String packageName;
	
	/**
	 * Constructor that fills in the InstallOffer with it's contained data
	 * 
	 * @param offer encoded InstallOffer, e.g.
	 *            "com.appname.test:10:2x3sa1zyc8977ssz7z8n"
	 */
	public InstallOffer(String offer)
	{
		// Layout is packageName:credits:offerId. Each part is set only when its colon exists and
		// is not the last character; otherwise it keeps its default of null or 0. For "a:b" only
		// packageName is set, to "a". A null offer throws NullPointerException here.
		int break0 = offer.indexOf(':');
		if ((break0 >= 0) && ((break0 + 1) < offer.length()))
		{
			this.packageName = offer.substring(0, break0); // e.g.
														   // "com.appname.test"
			String secondString = offer.substring(break0 + 1); // e.g.
															   // "10:2x3sa1zyc8977ssz7z8n"
			int break1 = secondString.indexOf(':');
			if ((break1 >= 0) && ((break1 + 1) < secondString.length()))
			{
				String offerString = secondString.substring(0, break1); // "10"
				if (offerString != null)
				{
					this.creditOffer = Util.stringToLong(offerString);
				}
				// The offer id is everything after the second colon, so further colons stay in it;
				// "p:10:x:y" gives "x:y".
				this.offerId = secondString.substring(break1 + 1); // "2x3sa1zyc8977ssz7z8n"
			}
		}
		// Logged even when decoding failed, in which case the missing parts print as null or 0.
		Log.i(LOG_TAG,
				"Install Offer Decoded - Package: " + this.packageName + ", Offer Credits: " +
						this.creditOffer + ", Offer Id: " + this.offerId);
	}
	
	/**
	 * Constructor that fills in the InstallOffer with the passed in values
	 * 
	 * @param packageName package name of app required for offer credit
	 * @param creditOffer the number of credits to give the offer
	 * @param offerId the unique offer id of the offer
	 */
	public InstallOffer(String packageName, long creditOffer, String offerId)
	{
		this.packageName = packageName;
		this.creditOffer = creditOffer;
		this.offerId = offerId;
	}
	
	/**
	 * Returns the InstallOffer object as an encoded string
	 * 
	 * @return install offer as an encoded string
	 */
	public String encode()
	{
		// Inverse of the string constructor: packageName "com.appname.test", creditOffer 10 and
		// offerId "abc" encode to "com.appname.test:10:abc". A null field is written as "null",
		// and a package name holding a colon would not decode back the same way.
		return this.packageName + ":" + this.creditOffer + ":" + this.offerId;
	}
	
	/**
	 * Returns the number of credits that should be given to the user for
	 * installing the app denoted by the package name
	 * 
	 * @return number of credits that should be given to the user for installing
	 *         the app denoted by the package name
	 */
	public long getCreditOffer()
	{
		return this.creditOffer;
	}
	
	/**
	 * Returns the unique id associated with the offer
	 * 
	 * @return unique id associated with the offer
	 */
	public String getOfferId()
	{
		return this.offerId;
	}
	
	/**
	 * Returns the package name of the app required for offer credit
	 * 
	 * @return package name of the app required for offer credit
	 */
	public String getPackageName()
	{
		return this.packageName;
	}
	
	/**
	 * Sets the number of credits that should be given to the user for
	 * installing the app denoted by the package name
	 * 
	 * @param creditOffer number of credits that should be given to the user for
	 *            installing the app denoted by the package name
	 */
	public void setCreditOffer(long creditOffer)
	{
		this.creditOffer = creditOffer;
	}
	
	/**
	 * Sets the unique id associated with the offer
	 * 
	 * @param offerId unique id associated with the offer
	 */
	public void setOfferId(String offerId)
	{
		this.offerId = offerId;
	}
	
	/**
	 * Sets the package name of the app required for offer credit
	 * 
	 * @param packageName package name of the app required for offer credit
	 */
	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
}

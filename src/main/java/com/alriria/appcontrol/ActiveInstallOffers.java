/*
 * Keeps the pending install offers in a list that round-trips through a comma-separated string.
 * The constructor splits the string and hands each part to InstallOffer, and encode joins each
 * offer's encode output with commas. addOffer adds an offer only when its offer id is not already
 * complete and no listed offer has the same package name.
 */
package com.alriria.appcontrol;

import com.alriria.actioncredits.ActionCredits;

import java.util.ArrayList;
import java.util.List;

public class ActiveInstallOffers 
{
	private List<InstallOffer> installOffers = new ArrayList<InstallOffer>();
	
	public ActiveInstallOffers(String encodedString)
	{
		// This guard is needed because splitting an empty string would yield one empty part and
		// create a bogus offer.
		if (encodedString != null && encodedString.length() > 0)
		{
			String[] encodedInstallOfferArray = encodedString.split(",");
		
			for (String encodedInstallOffer : encodedInstallOfferArray)
			{
				installOffers.add(new InstallOffer(encodedInstallOffer));
			}
		}
	}
	
	public boolean addOffer(String packageName, long timeActive, String offerId)
	{
		boolean offerAdded = false;
		
		if (!ActionCredits.isOfferComplete(offerId))
		{
			boolean addInstallOffer = true;
		
			for (InstallOffer installOffer : installOffers)
			{
				if (installOffer.getPackageName().equals(packageName))
				{
					addInstallOffer = false;
					break;
				}
			}
		
			if (addInstallOffer)
			{
				installOffers.add(new InstallOffer(packageName, timeActive, offerId));
				
				offerAdded = true;
			}
		}
		
		return offerAdded;
	}
	
	public void removeOffer(InstallOffer installOffer)
	{
		installOffers.remove(installOffer);
	}
	
	public List<InstallOffer> getOffers()
	{
		return installOffers;
	}
	
	public boolean isEmpty()
	{
		return installOffers.isEmpty();
	}
	
	public String encode()
	{
		StringBuilder encodedStringBuilder = new StringBuilder();
		
		// Example: offers encoding as A and B give "A,B"; an empty list gives an empty string.
		boolean firstItem = true;
		for (InstallOffer installOffer : installOffers)
		{			
			if (!firstItem)
			{
				encodedStringBuilder.append(",");
			}
			else
			{
				firstItem = false;
			}
			
			String encodedItem = installOffer.encode();
			encodedStringBuilder.append(encodedItem);
		}
		
		return encodedStringBuilder.toString();
	}
}

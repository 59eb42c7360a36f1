/*
 * Collects offers in insertion order and drops any JSON object that does not parse as a full
 * offer.
 */
package com.alriria.aarki;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AarkiOfferList
{
   private List<AarkiOffer> aarkiOfferList;

   public AarkiOfferList()
   {
      aarkiOfferList = new ArrayList<AarkiOffer>();
   }


   public void addOffer(AarkiOffer offer)
   {
      // Adds the offer without checking validity or duplicates; only the JSON overload filters.
      aarkiOfferList.add(offer);
   }

   /**
    * An offer that lacks one of its fields is left out.
    */
   public void addOffer(JSONObject jsonObject)
   {
      AarkiOffer offer = new AarkiOffer(jsonObject);
      if (offer.isValid())
      {
         addOffer(offer);
      }
   }

   public List<AarkiOffer> getOfferList()
   {
      // Returns the live list, not a copy, so changes a caller makes to it show up here.
      return aarkiOfferList;
   }
}

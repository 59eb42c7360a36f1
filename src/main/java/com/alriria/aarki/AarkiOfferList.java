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
      aarkiOfferList.add(offer);
   }

   public void addOffer(JSONObject jsonObject)
   {
      addOffer(new AarkiOffer(jsonObject));
   }

   public List<AarkiOffer> getOfferList()
   {
      return aarkiOfferList;
   }
}

/*
 * Holds one offer parsed from a JSON object, with a getter and setter for each field. The
 * constructor reads nine keys in a fixed order and marks the offer valid only when every read
 * succeeds. A missing or mistyped key stops parsing at that point, so later fields keep their
 * defaults and isValid stays false.
 */
package com.alriria.aarki;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AarkiOffer
{
   private static final String LOG_TAG   = "AarkiOffer";

   private String adCopy;
   private String imageUrl;
   private boolean install;
   private boolean purchase;
   private double  payout;
   private String  name;
   private String  offerType;
   private String  reward;
   private String  url;

   /**
    * Set to true only as the constructor's last step, and no setter changes it. An offer built
    * from bad JSON stays invalid even if its fields are filled in later.
    */
   private boolean isValid = false;

   public AarkiOffer(JSONObject jsonObject)
   {
      try
      {
         name = jsonObject.getString("name");
         adCopy = jsonObject.getString("ad_copy");
         reward = jsonObject.getString("reward");
         // getDouble accepts a number or a numeric string such as "0.75". Any other value throws,
         // and the remaining keys are not read.
         payout = jsonObject.getDouble("payout");
         install = jsonObject.getBoolean("install");
         offerType = jsonObject.getString("offer_type");
         purchase = jsonObject.getBoolean("purchase");
         url = jsonObject.getString("url");
         imageUrl = jsonObject.getString("image_url");
         isValid = true;
      }
      catch (JSONException e)
      {
         // The exception is only logged, so callers must check isValid, as AarkiOfferList.addOffer
         // does, instead of expecting a throw.
         Log.e(LOG_TAG, "Exception Parsing Aarki Response", e);
      }
   }

   public String getAdCopy()
   {
      return adCopy;
   }

   public String getImageUrl()
   {
      return imageUrl;
   }

   public String getName()
   {
      return name;
   }

   public String getOfferType()
   {
      return offerType;
   }

   public double getPayout()
   {
      return payout;
   }

   public String getReward()
   {
      return reward;
   }

   public String getUrl()
   {
      return url;
   }

   public boolean isInstall()
   {
      return install;
   }

   public boolean isPurchase()
   {
      return purchase;
   }

   public boolean isValid()
   {
      return isValid;
   }

   public void setAdCopy(String adCopy)
   {
      this.adCopy = adCopy;
   }

   public void setImageUrl(String imageUrl)
   {
      this.imageUrl = imageUrl;
   }

   public void setInstall(boolean install)
   {
      this.install = install;
   }


   public void setName(String name)
   {
      this.name = name;
   }

   public void setOfferType(String offerType)
   {
      this.offerType = offerType;
   }

   public void setPayout(double payout)
   {
      this.payout = payout;
   }

   public void setPurchase(boolean purchase)
   {
      this.purchase = purchase;
   }

   public void setReward(String reward)
   {
      this.reward = reward;
   }

   public void setUrl(String url)
   {
      this.url = url;
   }


}

/*
 * Turns a raw response body into a list of offers. The tokener reads consecutive top-level JSON
 * values, and parseObject walks arrays recursively, handing each object to the list, which drops
 * invalid offers. Values that are neither objects nor arrays are ignored. A parse error stops
 * reading and is only logged, so offers read before it are kept, and the list may be empty but is
 * never null.
 */
package com.alriria.aarki;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AarkiOfferResponse
{
   private final static String LOG_TAG = "AarkiOfferResponse";

   private AarkiOfferList aarkiOfferList;

   public AarkiOfferResponse(String response)
   {
      aarkiOfferList = new AarkiOfferList();
      JSONTokener tokenizer = new JSONTokener(response);
      try
      {
         // Reading continues while unread input remains, so a body holding two objects back to
         // back yields both.
         while (tokenizer.more())
         {
            Object jsonObject = tokenizer.nextValue();
            parseObject(jsonObject);
         }
      }
      catch (JSONException e)
      {
         Log.e(LOG_TAG, "Exception Parsing Aarki Offer Response", e);
      }
      catch (OutOfMemoryError e)
      {
         Log.e(LOG_TAG, "Exception Parsing Aarki Offer Response", e);
      }
      catch (Exception e)
      {
         Log.e(LOG_TAG, "Exception Parsing Aarki Offer Response", e);
      }
   }

   public List<AarkiOffer> getAarkiOfferList()
   {
      return aarkiOfferList.getOfferList();
   }

   public void parseObject(Object jsonObject) throws JSONException
   {
      if (jsonObject instanceof JSONObject)
      {
         aarkiOfferList.addOffer((JSONObject) jsonObject);
      }
      else if (jsonObject instanceof JSONArray)
      {
         final JSONArray aarkiOfferArray = (JSONArray) jsonObject;
         final int length = aarkiOfferArray.length();
         for (int i = 0; i < length; ++i)
         {
            // Nested arrays are flattened, so [[{a},{b}],{c}] adds a, b and c in that order.
            parseObject(aarkiOfferArray.get(i));
         }
      }
   }
}

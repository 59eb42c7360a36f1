/*
 * Reads the status and balance from the object that Util.getFirstJSONObject extracts from a reply,
 * and answers status checks against it. A missing key is only logged. When that happens, status
 * stays null and both checks return false, and the balance stays 0 whenever it was not read.
 */
package com.alriria.aarki;

import android.util.Log;

import com.alriria.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AarkiResponse
{
   private static final String   LOG_TAG             = "AarkiResponse";
   private static final String   INSUFFICIENT_FUNDS  = "INSUFFICIENT_FUNDS";
   private static final String   OK                  = "OK";
   
   /* Fields */
   private long                 balance;
   private String               status;

   public AarkiResponse(String response)
   {
      JSONObject responseObject;
      responseObject = Util.getFirstJSONObject(response);
      try
      {
         status = responseObject.getString("status");
         // Read only after status succeeds, so a missing status also leaves the balance at 0.
         balance = responseObject.getLong("balance");
      }
      catch (JSONException e)
      {
         Log.e(LOG_TAG, "Exception Parsing Aarki Response", e);
      }
   }

   public long getBalance()
   {
      return balance;
   }

   public String getStatus()
   {
      return status;
   }

   public boolean isStatusInsufficientFunds()
   {
      // Uses an exact, case-sensitive match; a null status left by a failed parse reads as false
      // instead of throwing.
      return status != null ? status.equals(INSUFFICIENT_FUNDS) : false;
   }

   public boolean isStatusOk()
   {
      return status != null ? status.equals(OK) : false;
   }
}

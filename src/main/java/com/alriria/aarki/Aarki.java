/*
 * Gives callers static access to the shared credit operations, so they never hold the singleton
 * themselves. Each method except initialize looks the instance up again on every call, so
 * initialize must come first.
 */
package com.alriria.aarki;

import android.content.Context;

/**
 * Static front for AarkiSingleton. Each call returns false or ERROR_RESPONSE when the singleton
 * has not been initialized.
 */
public class Aarki
{
   private static final String  LOG_TAG             = "Aarki";

   /**
    * Returned by getCreditBalance in place of a balance; callers should compare against this
    * constant rather than test for zero.
    */
   public static final long     ERROR_RESPONSE      = -1;

   public static boolean addCredits(long amount)
   {
      AarkiSingleton aarki = AarkiSingleton.getInstance();
      return aarki != null ? aarki.addCredits(amount) : false;
   }

   public static long getCreditBalance()
   {
      AarkiSingleton aarki = AarkiSingleton.getInstance();
      return aarki != null ? aarki.getCreditBalance() : ERROR_RESPONSE;
   }

   /**
    * This is the only method that skips the instance lookup, because it is a static call on the
    * class. It can therefore run before any instance exists.
    */
   public static boolean initialize(Context context, AarkiUpdateInterface updateInterface)
   {
      return AarkiSingleton.initialize(context, updateInterface);
   }

   public static boolean updateCreditBalance()
   {
      AarkiSingleton aarki = AarkiSingleton.getInstance();
      return aarki != null ? aarki.updateCreditBalance() : false;
   }

   public static boolean withdrawCredits(long amount)
   {
      AarkiSingleton aarki = AarkiSingleton.getInstance();
      return aarki != null ? aarki.withdrawCredits(amount) : false;
   }

}

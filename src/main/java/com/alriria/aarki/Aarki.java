package com.alriria.aarki;

import android.content.Context;

public class Aarki
{
   private static final String  LOG_TAG             = "Aarki";

   public static final long     ERROR_RESPONSE      = -1;

   public static boolean addCredits(long amount)
   {
      return false;
   }

   public static long getCreditBalance()
   {
      return ERROR_RESPONSE;
   }

   public static boolean initialize(Context context, AarkiUpdateInterface updateInterface)
   {
      return false;
   }

   public static boolean updateCreditBalance()
   {
      return false;
   }

   public static boolean withdrawCredits(long amount)
   {
      return false;
   }

}

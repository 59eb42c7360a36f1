/*
 * Callback pair through which an offer request reports its parsed offers or its failure.
 */
package com.alriria.aarki;

public interface AarkiOfferInterface
{
   public void onOffersReceived(AarkiOfferResponse response);

   public void onRequestFailed();

}

/*
 * Callbacks for a balance request: either the new balance with its parsed reply, or a failure.
 */
package com.alriria.aarki;

public interface AarkiUpdateInterface
{
   public void onBalanceUpdated(long balance, final AarkiResponse aarkiResponse);
   public void onRequestFailed();
}

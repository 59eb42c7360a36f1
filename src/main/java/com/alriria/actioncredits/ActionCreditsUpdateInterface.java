/*
 * Receives balance results and failed requests from ActionCreditsSingleton.
 */
package com.alriria.actioncredits;

public interface ActionCreditsUpdateInterface
{
	public void onBalanceUpdated( long balance, long updateAmount );
	public void onRequestFailed();
}

/*
 * Keeps one process-wide client for a remote credit-balance service: it moves a user's balance
 * from the plain user id to a suffixed id once, then checks, withdraws and adds credits and
 * fetches offers for that suffixed id. Each request method builds a form body, posts it with
 * Util.postHttpsString on a new thread, parses the reply, and posts the result or a failure to a
 * listener through a Handler, so listener callbacks run on the thread that built the instance.
 * initialize must run before getInstance returns anything but null. Balance checks, withdrawals
 * and additions report failure until the copied flag, read at init and set by a successful copy,
 * is true.
 */
package com.alriria.aarki;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alriria.util.SecurityUtil;
import com.alriria.util.Util;

public class AarkiSingleton {

	/**
	 * Appended to the plain user id to form the id that every request after the copy uses; it is
	 * also part of the signed string for additions.
	 */
	private static final String FULL_VERSION_EXTENSION = "BSFFV";
	private static final String CLIENT_ID = "YOUR_AARKI_CLIENT_ID";
	private static final String AID = "YOUR_AARKI_AID";
	/**
	 * Only ever joined to the end of the string whose SHA-1 hex digest signs add requests; the key
	 * itself is never put in a request body.
	 */
	private static final String SIGNATURE_KEY = "YOUR_AARKI_SIGNATURE_KEY";
	private static final String AARKI_URL = "hs.aarki.net";
	private static final String AARKI_OFFER_URL = "ar.aarki.net";
	private static final String LOG_TAG = "AarkiSingleton";
	
	private static AarkiSingleton aarkiInstance;
	
	private AarkiUpdateInterface updateInterface;
	private Context context;

	private String userId;
	// The system property aarki.url names other hosts for both (scheme, host and port).
	private String aarkiUrl = System.getProperty("aarki.url", AARKI_URL);
	private String aarkiOfferUrl = System.getProperty("aarki.url", AARKI_OFFER_URL);
	
	private boolean initialized = false;
	
	/**
	 * A value of -1 means no request has yet returned an ok status; request threads write it and
	 * getCreditBalance reads it.
	 */
	private long lastBalance = -1;
	/**
	 * Holds the balance from the latest check reply whatever its status, unlike lastBalance.
	 */
	private long returnedBalance;
	
	/**
	 * Gates the balance operations: false sends updateCreditBalance into the copy path and makes
	 * withdrawCredits and addCredits report failure.
	 */
	private boolean acBalanceCopied = false;
	// True while a copy thread runs, so that only one copies the balance
	private volatile boolean copyingBalance = false;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so construction must
	 * happen on a thread with a Looper, and every posted callback runs there.
	 */
	private Handler handler = new Handler();
	
	public AarkiSingleton(Context context, AarkiUpdateInterface updateInterface){
		// The application context is kept because this object outlives any single screen.
		this.context = context.getApplicationContext();
		this.updateInterface = updateInterface;
	}
	
	public static AarkiSingleton getInstance(){
		if (aarkiInstance == null)
			Log.e(LOG_TAG, "Singleton not initialized");
		return aarkiInstance;
	}
	
	public static boolean initialize(Context context, AarkiUpdateInterface updateInterface) {
		// Only the first call creates the instance; later calls keep the first context and
		// listener but still rerun init.
		if (aarkiInstance == null){
			aarkiInstance = new AarkiSingleton(context, updateInterface);
		}
		return aarkiInstance.init();
	}
	
	public boolean isInitialized() {
		return initialized;
	}

	private boolean init(){
		// init reloads the public id and the persisted copied flag on every initialize call and
		// always returns true.
		userId = Util.getAlririaPublicId(context);
		
		acBalanceCopied = Util.acBalanceCopied(context);
		initialized = true;
		
		return true;
	}
	
	public String getUserId() {
		// With userId "u1" this yields "u1BSFFV"; before init has run, userId is null and the
		// result starts with the text null.
		return userId + FULL_VERSION_EXTENSION;
	}
	
	public long getCreditBalance(){
		return lastBalance;
	}
	
	/**
	 * Reads the balance stored under the plain user id and adds it to the
	 * full version user id, then reports the copied balance, or the failure, to the update
	 * interface.
	 * @return true if the request thread was started
	 */
	public boolean copyACBalance(){
		
		boolean threadStarted = false;
		
		Log.i(LOG_TAG,"copyACBalance");
		
		try {

			Thread checkBalanceThread = new Thread (new Runnable() {
			    public void run() {
					
					Log.i(LOG_TAG,"Get ActionCredits:");
					
					try {

						// This check uses the plain userId, without the suffix, because it reads
						// the balance that is being moved.
						String responseString = Util.postHttpsString(aarkiUrl,"user/balance/check.json","src="+CLIENT_ID+"&user_id="+userId);
						
						if(responseString!=null){
							Log.i(LOG_TAG,"Aarki Response: "+responseString);
							final AarkiResponse response = new AarkiResponse(responseString);
							final long updatedBalance = response.getBalance();
							if(response.isStatusOk()){

								// Sign the amount being copied
								String hmacKey = CLIENT_ID+userId+FULL_VERSION_EXTENSION+updatedBalance+AID+SIGNATURE_KEY;
								// For a checked balance of 50 the signed string is CLIENT_ID, then
								// userId plus the suffix, then "50", then AID and SIGNATURE_KEY,
								// so the digest covers the exact amount sent below.
								String sha1Signature = SecurityUtil.sha1HexDigest(hmacKey);

								// The whole checked balance is added to the suffixed id in one
								// request.
								String addResponseString = Util.postHttpsString(aarkiUrl, "user/balance/add.json", "src="+CLIENT_ID+"&user_id="+userId+FULL_VERSION_EXTENSION+"&amount="+updatedBalance+"&sha1_signature="+sha1Signature);

								if(addResponseString!=null){
									Log.i(LOG_TAG,"Aarki Response: "+addResponseString);
									final AarkiResponse addResponse = new AarkiResponse(addResponseString);
									final long copiedBalance = addResponse.getBalance();
									if(addResponse.isStatusOk()){
										Log.i(LOG_TAG, "Copied Balance: "+copiedBalance);
										// lastBalance takes the add reply's balance, which is the
										// suffixed account's new total rather than the amount
										// moved.
										AarkiSingleton.this.lastBalance = copiedBalance;
										acBalanceCopied = true;
										handler.post(new Runnable() {
								            public void run() {
								            	// The flag is persisted on the handler thread so
								            	// that the next init reads it back as true.
								            	Util.setACBalanceCopied(context, true);
												Log.i(LOG_TAG, " Credits Added: "+copiedBalance);
												updateInterface.onBalanceUpdated(copiedBalance, addResponse);	
									
								            }
								        });
									} else {
										Log.e (LOG_TAG, "Error Adding "+copiedBalance+" Credits: "+addResponse.getStatus());
										handleFailedRequest();
									}
								} else {
									Log.i(LOG_TAG, "Null response from Aarki Add Request");
									handleFailedRequest();
								}
							} else {
								// The listener receives onBalanceUpdated here rather than
								// onRequestFailed, so it must read the response status to tell
								// this case apart from a successful copy.
								Log.e (LOG_TAG, "Error Checking Balance: "+response.getStatus());
								// Only a refused check reports the old account's answer
								handler.post(new Runnable() {
						            public void run() {
						            	Log.i(LOG_TAG, "UpdatedBalance: "+updatedBalance);
						            	updateInterface.onBalanceUpdated(updatedBalance, response);	
							
						            }
						        });
							}
							
						} else {
							Log.i(LOG_TAG,"Null response from Aarki Get Balance Request");
							handleFailedRequest();
						}
					} catch (OutOfMemoryError outOfMemory){
						Log.e(LOG_TAG,"Out of Memory Reading ActionCredits", outOfMemory);
						handleFailedRequest();
					} catch (Exception e){
						Log.e(LOG_TAG,"Exception Reading ActionCredits", e);
						handleFailedRequest();
					} finally {
						// Cleared on every exit from the thread, including errors, so a later
						// updateCreditBalance can start another copy attempt.
						copyingBalance = false;
					}
			    }
			});	    
			// Set before the thread starts so that an updateCreditBalance call arriving meanwhile
			// does not start a second copy.
			copyingBalance = true;
			checkBalanceThread.start();
			threadStarted = true;

		} catch (OutOfMemoryError outOfMemory){
			Log.e(LOG_TAG,"Out of Memory Reading ActionCredits", outOfMemory);
			handleFailedRequest();
		} catch (Exception e){
			Log.e(LOG_TAG,"Exception Reading ActionCredits", e);
			handleFailedRequest();
		}
		
		return threadStarted;
	}
	
	/**
	 * Returns false without any callback when userId is null; returns true only when a check
	 * thread for the suffixed id was started.
	 */
	public boolean updateCreditBalance(){
		boolean threadStarted = false;

		Log.i(LOG_TAG,"Update Credit Balance");
		
		if (userId!=null){

			if (!acBalanceCopied){
				if (!copyingBalance)
					this.copyACBalance();
				// Failure is reported even when a copy was just started, so the listener gets
				// onRequestFailed now and onBalanceUpdated later if the copy succeeds.
				handleFailedRequest();
			} else {
			
				try {

					Thread checkBalanceThread = new Thread (new Runnable() {
					    public void run() {
	
							Log.i(LOG_TAG,"Get ActionCredits:");
							
							try {

								String responseString = Util.postHttpsString(aarkiUrl,"user/balance/check.json","src="+CLIENT_ID+"&user_id="+userId+FULL_VERSION_EXTENSION);
								
								if(responseString!=null){
									Log.i(LOG_TAG,"Aarki Response: "+responseString);
									final AarkiResponse response = new AarkiResponse(responseString);
									final long updatedBalance = response.getBalance();
									// Recorded before the status test, so it holds the reply's
									// balance even when the status is not ok.
									returnedBalance = response.getBalance();
									if(response.isStatusOk()){
										AarkiSingleton.this.lastBalance = updatedBalance;
									} else {
										Log.e (LOG_TAG, "Error Checking Balance: "+response.getStatus());
									}
									// Posted for both ok and non-ok status; only lastBalance
									// depends on the status.
									handler.post(new Runnable() {
							            public void run() {
							            	Log.i(LOG_TAG, "UpdatedBalance: "+updatedBalance);
							            	updateInterface.onBalanceUpdated(updatedBalance, response);	
								
							            }
							        });
									
								} else {
									Log.i(LOG_TAG,"Null response from Aarki Get Balance Request");
									handleFailedRequest();
								}
							} catch (OutOfMemoryError outOfMemory){
								Log.e(LOG_TAG,"Out of Memory Reading ActionCredits", outOfMemory);
								handleFailedRequest();
							} catch (Exception e){
								Log.e(LOG_TAG,"Exception Reading ActionCredits", e);
								handleFailedRequest();
							}
					    }
					});	    
					checkBalanceThread.start();
					threadStarted = true;
					
				} catch (OutOfMemoryError outOfMemory){
					Log.e(LOG_TAG,"Out of Memory Reading ActionCredits", outOfMemory);
					handleFailedRequest();
				} catch (Exception e){
					Log.e(LOG_TAG,"Exception Reading ActionCredits", e);
					handleFailedRequest();
				}
			}
		}

		return threadStarted;
	}
	
	/**
	 * A null userId returns false with no callback; a false copied flag reports failure; otherwise
	 * the withdrawal runs on its own thread.
	 */
	public boolean withdrawCredits(final long amountToWithdraw){
		boolean threadStarted = false;
		
		Log.i(LOG_TAG,"Withdraw Credits: "+amountToWithdraw);
		
		if (userId!=null){
			
			if (!acBalanceCopied){
				handleFailedRequest();
			} else {
				
				try {
	
					Thread withdrawCreditsThread = new Thread (new Runnable() {
					    public void run() {
							
							Log.i(LOG_TAG,"Withdraw ActionCredits: "+amountToWithdraw);
							
							try {
								// The amount goes out as given, with no range check here and no
								// signature, unlike additions.
								String responseString = Util.postHttpsString(aarkiUrl, "user/balance/withdraw.json", "src="+CLIENT_ID+"&user_id="+userId+FULL_VERSION_EXTENSION+"&amount="+amountToWithdraw);
								
								if(responseString!=null){
									Log.i(LOG_TAG,"Aarki Response: "+responseString);
									final AarkiResponse response = new AarkiResponse(responseString);
									final long updatedBalance = response.getBalance();
									if(response.isStatusOk()){
										AarkiSingleton.this.lastBalance = updatedBalance;
									} else {
										Log.e (LOG_TAG, "Error Withdrawing "+amountToWithdraw+" Credits: "+response.getStatus());
									}
									handler.post(new Runnable() {
							            public void run() {
							            	Log.i(LOG_TAG, amountToWithdraw+" Credits Withdrawn: "+updatedBalance);
											updateInterface.onBalanceUpdated(updatedBalance, response);	
								
							            }
							        });
									
								} else {
									Log.i(LOG_TAG,"Null response from Aarki Withdraw Request");
									handleFailedRequest();
								}
							} catch (OutOfMemoryError outOfMemory){
								Log.e(LOG_TAG,"Out of Memory Withdrawing ActionCredits", outOfMemory);
								handleFailedRequest();
							} catch (Exception e){
								Log.e(LOG_TAG,"Exception Withdrawing ActionCredits", e);
								handleFailedRequest();
							}
					    }
					});	    
					withdrawCreditsThread.start();
					threadStarted = true;
	
				} catch (OutOfMemoryError outOfMemory){
					Log.e(LOG_TAG,"Out of Memory Withdrawing ActionCredits", outOfMemory);
					handleFailedRequest();
				} catch (Exception e){
					Log.e(LOG_TAG,"Exception Withdrawing ActionCredits", e);
					handleFailedRequest();
				}
		
			}
			
		}
		
		return threadStarted;
	}
	
	/**
	 * The copied flag is tested before userId, so an uncopied balance reports failure even with a
	 * null userId, while a copied one with a null userId returns false silently.
	 */
	public boolean addCredits(final long creditsToAdd){
		boolean threadStarted = false;

		Log.i(LOG_TAG,"Add Credits: "+creditsToAdd);
		
		if (!acBalanceCopied){
			handleFailedRequest();
		} else {
			
			if (userId!=null){
				
				try {
	
					Thread addCreditsThread = new Thread (new Runnable() {
					    public void run() {
							
							Log.i(LOG_TAG,"Add ActionCredits: "+creditsToAdd);
							
							try {
								// Calculate the signature for signing the URL
								String hmacKey = CLIENT_ID+userId+FULL_VERSION_EXTENSION+creditsToAdd+AID+SIGNATURE_KEY;
								// The digest is computed per call because the amount is part of
								// the signed string; a different amount gives a different
								// signature.
								String sha1Signature = SecurityUtil.sha1HexDigest(hmacKey);
	
								String responseString = Util.postHttpsString(aarkiUrl, "user/balance/add.json", "src="+CLIENT_ID+"&user_id="+userId+FULL_VERSION_EXTENSION+"&amount="+creditsToAdd+"&sha1_signature="+sha1Signature);
								
								if(responseString!=null){
									Log.i(LOG_TAG,"Aarki Response: "+responseString);
									final AarkiResponse response = new AarkiResponse(responseString);
									final long updatedBalance = response.getBalance();
									if(response.isStatusOk()){
										AarkiSingleton.this.lastBalance = updatedBalance;
									} else {
										Log.e (LOG_TAG, "Error Adding "+creditsToAdd+" Credits: "+response.getStatus());
									}
									handler.post(new Runnable() {
							            public void run() {
							            	Log.i(LOG_TAG, creditsToAdd+" Credits Added: "+updatedBalance);
											updateInterface.onBalanceUpdated(updatedBalance, response);	
								
							            }
							        });
							            
	
								} else {
									Log.i(LOG_TAG,"Null response from Aarki Add Request");
									handleFailedRequest();
								}
							} catch (OutOfMemoryError outOfMemory){
								Log.e(LOG_TAG,"Out of Memory Adding ActionCredits", outOfMemory);
								handleFailedRequest();
							} catch (Exception e){
								Log.e(LOG_TAG,"Exception Adding ActionCredits", e);
								handleFailedRequest();
							}
					    }
					});	    
					addCreditsThread.start();
					threadStarted = true;
	
				} catch (OutOfMemoryError outOfMemory){
					Log.e(LOG_TAG,"Out of Memory Adding ActionCredits", outOfMemory);
					handleFailedRequest();
				} catch (Exception e){
					Log.e(LOG_TAG,"Exception Adding ActionCredits", e);
					handleFailedRequest();
				}
		
			}
			
		}
		return threadStarted;
	}
	
	/**
	 * Asks the offer host for this user's offers on a thread of its own, and hands them to the
	 * offer interface on the UI thread, or reports the failure.
	 * @return true if the request thread was started
	 */
	public boolean requestOffers(final AarkiOfferInterface offerInterface){
		Log.i(LOG_TAG,"Request Offers");
		
		Thread offerThread = new Thread (new Runnable() {
		    public void run() {
				// The offer request uses the suffixed id from getUserId and does not depend on
				// userId being set or on the copied flag.
				String responseString = Util.postHttpsString(aarkiOfferUrl, "offers.json", "src="+CLIENT_ID+"&user_id="+getUserId());
				if(responseString!=null){
					final AarkiOfferResponse response = new AarkiOfferResponse(responseString);
					handler.post(new Runnable() {
			            public void run() {
			            	offerInterface.onOffersReceived(response);
			            }
			        });
				} else {
					// A null reply goes to the offer listener's failure callback, not to the
					// balance listener.
					handleFailedOfferRequest(offerInterface);
				}
		    }
		});
		offerThread.start();
		// True once the thread has started; the outcome arrives only through the offer listener.
		return true;
	}
	
	/**
	 * Posts to the handler so that onRequestFailed runs on the handler's thread even when called
	 * from a request thread; a null listener is skipped.
	 */
	public void handleFailedRequest(){
		Log.i(LOG_TAG,"Handle Failed Request");
		handler.post(new Runnable() {
            public void run() {
            	Log.i(LOG_TAG, "Request Failed");
            	if (updateInterface!=null)
            		updateInterface.onRequestFailed();
            }
        }
	);
	}
	
	/**
	 * Same pattern as handleFailedRequest, but the failure goes to the listener passed in for that
	 * offer request.
	 */
	public void handleFailedOfferRequest(final AarkiOfferInterface offerInterface){
		Log.i(LOG_TAG,"Handle Failed Offer Request");
		handler.post(new Runnable() {
            public void run() {
            	Log.i(LOG_TAG, "Offer Request Failed");
            	if (offerInterface!=null)
            		offerInterface.onRequestFailed();
            }
        }
	);
	}
	
}

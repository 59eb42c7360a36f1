/*
 * Callback that the one-time message dialog's OK button invokes just before the dialog is
 * dismissed.
 */
package com.alriria.display.message;

public abstract class OneTimeMessageListener {
	public abstract void onMessageClosed();
}

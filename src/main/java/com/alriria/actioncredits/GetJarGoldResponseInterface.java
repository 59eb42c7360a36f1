package com.alriria.actioncredits;

/**
 * Callback interface used by GetJarGoldResultReceiver.
 */
public interface GetJarGoldResponseInterface {
}

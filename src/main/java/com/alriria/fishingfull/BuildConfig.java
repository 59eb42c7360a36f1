package com.alriria.fishingfull;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.elrelia.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

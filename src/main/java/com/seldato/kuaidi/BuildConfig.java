package com.seldato.kuaidi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

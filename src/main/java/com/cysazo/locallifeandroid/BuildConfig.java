package com.cysazo.locallifeandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

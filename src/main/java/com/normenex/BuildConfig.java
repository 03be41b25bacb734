package com.normenex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

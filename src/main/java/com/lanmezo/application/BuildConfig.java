package com.lanmezo.application;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

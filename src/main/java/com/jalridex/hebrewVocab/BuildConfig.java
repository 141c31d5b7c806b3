package com.jalridex.hebrewVocab;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

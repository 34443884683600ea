package com.ralrovan.dummy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.melrivex.colourlifepmnew.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

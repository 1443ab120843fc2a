package com.neusoft.gellyapp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

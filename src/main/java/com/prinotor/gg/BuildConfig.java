package com.prinotor.gg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

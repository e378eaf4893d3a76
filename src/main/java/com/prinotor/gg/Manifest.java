/*
 * Holds the app's custom permission names as string constants.
 */
package com.prinotor.gg;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.prinotor.gg.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.prinotor.gg.permission.MAPS_RECEIVE";
  }
}

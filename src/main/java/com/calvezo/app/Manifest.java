package com.calvezo.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name built from the application id for cloud messaging.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.filmontvcom.android.permission.C2D_MESSAGE";
  }
}

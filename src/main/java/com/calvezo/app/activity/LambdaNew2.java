package com.calvezo.app.activity;

import android.location.Location;

import com.calvezo.app.util.LocationSupplier;

/**
 * Location listener whose boolean result is whatever _lambda$new$2 returns, so the activity
 * decides the reply to the supplier.
 */
final class LambdaNew2 implements LocationSupplier.LocationListener {
  private final MainActivity activity;

  private LambdaNew2(MainActivity activity) {
    this.activity = activity;
  }

  public static LocationSupplier.LocationListener create(MainActivity activity) {
    return new LambdaNew2(activity);
  }

  @Override
  public boolean onLocationUpdate(Location location) {
    return activity._lambda$new$2(location);
  }
}

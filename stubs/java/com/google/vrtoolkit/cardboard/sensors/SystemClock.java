// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.sensors.SystemClock, the clock
// a head tracker is given; the stand-in head tracker does not predict, so it has no members.
package com.google.vrtoolkit.cardboard.sensors;

/**
 * There is no nanoTime here, unlike the SDK's clock.
 */
public class SystemClock {
}

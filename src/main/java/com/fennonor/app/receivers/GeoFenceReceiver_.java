/*
 * Final, empty subclass; all behaviour comes unchanged from GeoFenceReceiver.
 */
package com.fennonor.app.receivers;

public final class GeoFenceReceiver_ extends GeoFenceReceiver {
}

package com.fennonor.app.receivers;

/**
 * Final, empty subclass: every behaviour comes unchanged from FennonorInstallReferrerReceiver.
 */
public final class FennonorInstallReferrerReceiver_ extends FennonorInstallReferrerReceiver {
}

/*
 * Runs process-wide setup once at start: it clears an app-open flag in preferences, then starts
 * crash reporting, the rating counter, the database manager and several analytics and reward SDKs,
 * and enables push through the injected Mixpanel bean. It also holds an in-memory map of reward
 * lists that callers read and replace through getMap and setMap. The map lives only as long as the
 * process.
 */
package com.fennonor.app.util;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.distimo.sdk.DistimoSDK;
import com.fennonor.app.bean.IntentBriteBean;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.persistence.db.DBManager;
import com.fennonor.app.preference.FennonorPreferences_;
import com.fennonor.app.rater.AppRater;
import com.fennonor.app.rest.response.RewardsResponseData;
import com.kissmetrics.sdk.KISSmetricsAPI;
import com.personagraph.api.PGAgent;
import com.personagraph.api.PGSensorState;
import com.personagraph.api.PGSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kiip.sdk.Kiip;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class ApplicationScoped extends Application {

	@Bean
	protected MixpanelBean mixpanelBean;
	@Pref
	protected FennonorPreferences_ preferences;
	private Map<String, List<RewardsResponseData>> map = new HashMap<String, List<RewardsResponseData>>();

	/**
	 * Works only while the application object is this class or a subclass; otherwise the cast
	 * throws ClassCastException.
	 */
	public static MixpanelBean getMixpanelBean(Context context) {
		ApplicationScoped app = (ApplicationScoped) context.getApplicationContext();
		return app.mixpanelBean;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Reset on every process start, so whatever marks an open as counted begins again from
		// false.
		preferences.edit().accountedAppOpen().put("false").apply();

		Crashlytics.start(getApplicationContext());
		AppRater.addStartUpCounter(getApplicationContext());
		DistimoSDK.onCreate(getApplicationContext(), "YOUR_DISTIMO_SDK_KEY");
		// Initialised during application start, before any screen runs, so later database access
		// finds it ready.
		DBManager.getInstance().init(getApplicationContext());
		Kiip kiip = Kiip.init(this, "YOUR_KIIP_APP_KEY", "YOUR_KIIP_APP_SECRET");
		Kiip.setInstance(kiip);

		KISSmetricsAPI.sharedAPI("YOUR_KISSMETRICS_API_KEY", getApplicationContext());

		MixpanelBean mixpanelBean = getMixpanelBean(this);
		mixpanelBean.enablePushNotifications();

		PGSettings settings = PGSettings.getInstance();
		settings.sensors = 2;
		settings.appSensorState = PGSensorState.SENSOR_STATE_ENABLED;
		settings.sensors |= 4;
		PGAgent.init(this, "YOUR_PERSONAGRAPH_APP_ID", settings);

		IntentBriteBean.setUA(getApplicationContext());
	}

	public Map<String, List<RewardsResponseData>> getMap() {
		return map;
	}

	/**
	 * Replaces the whole map reference; anyone still holding the old map keeps seeing the old
	 * contents.
	 */
	public void setMap(Map<String, List<RewardsResponseData>> map) {
		this.map = map;
	}

}

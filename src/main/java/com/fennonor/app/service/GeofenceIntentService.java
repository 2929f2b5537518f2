/*
 * Handles geofence transition intents on the service's worker thread. On an enter event it takes
 * the first triggering fence that matches a cached gas station, fetches that station again and
 * posts a high-priority notification when the station has a featured reward. A last-notification
 * time kept by GasStationResponseData allows one notification per day across all fences.
 */
package com.fennonor.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.fennonor.app.R;
import com.fennonor.app.activity.GasStationActivity_;
import com.fennonor.app.bean.GasStationBean;
import com.fennonor.app.rest.response.GasStationResponse;
import com.fennonor.app.rest.response.GasStationResponseData;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EIntentService;

@EIntentService
public class GeofenceIntentService extends IntentService {
	
	/**
	 * Injected by AndroidAnnotations before onHandleIntent runs, and used for the station fetch.
	 */
	@Bean
	GasStationBean gasStationBean;
	
	public GeofenceIntentService() {
		super(TRANSITION_INTENT_SERVICE);
	}

	public static final String TRANSITION_INTENT_SERVICE = "ReceiveTransitionsIntentService";

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent that reports an error carries no usable transition, so it is dropped.
		if (LocationClient.hasError(intent))
			return;
		int transition = LocationClient.getGeofenceTransition(intent);
		if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
			List<Geofence> triggerList = LocationClient.getTriggeringGeofences(intent);
			Date date = new Date();
			// Daily throttle: if the last notification was 23 hours ago, last plus 24 hours is
			// still after now and nothing happens.
			if (GasStationResponseData.getLastGeoFenceNotificationDate() + DateUtils.DAY_IN_MILLIS< date.getTime()) {
				GasStationResponseData gsd = null;
				for (Geofence geofence : triggerList) {
					gsd = GasStationResponseData.get(geofence.getRequestId());
					if (gsd != null) {
						// The throttle time is stamped here, before the fetch, so a failed fetch
						// or a station without a featured reward still uses up the day.
						gsd.updateLastGeoFenceNotification();
						break;
					}
				}
				if (gsd != null) {
					try {
						// A blocking call is acceptable because onHandleIntent runs off the main
						// thread; any exception, including an empty data list at get(0), is only
						// logged.
						GasStationResponse response = gasStationBean.getGasStation(gsd.getId());
						if (response.getData() != null) {
							gsd = response.getData().get(0);
							if (gsd != null && gsd.getFeaturedReward()) {
								generateNotification(gsd);
							}
						}
					} catch (Exception e) {
						Crashlytics.logException(e);
					}
				}
			}
		}
	}

	private void generateNotification(GasStationResponseData gsd) {
		long when = System.currentTimeMillis();
		Intent notifyIntent = new Intent(getBaseContext(), GasStationActivity_.class).putExtra("gasStationId", gsd.getId());
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using the id's hash as the request code keeps one PendingIntent per station, so
		// FLAG_UPDATE_CURRENT does not overwrite another station's extra.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, gsd.getId().hashCode() , notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		String msg = "You are near a " + gsd.getName() + " station and they have a featured reward for you.";
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(gsd.getAddress()).setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setPriority(Notification.PRIORITY_MAX).setContentIntent(pendingIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND).setWhen(when);

		// Issue the notification, using the current time as its ID
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify((int) when, mBuilder.build());
	}

}

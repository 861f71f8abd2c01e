/*
 * Registers for GPS provider updates on an Android LocationManager, copies each Location into a
 * GPSData, and calls every LocationChangedListener with the previous fix and the new one.
 * openGpsDevice and closeGpsDevice keep at most one manager registered, and the previous fix is
 * held between calls in lastData.
 */
package com.torrerio.plugin;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.Vector;

/**
 * 从Android的LocationManager获取GPS定位，并转发给监听者
 */
public class LocationManagePlugin {
	/**
	 * Holds the values exactly as Location reports them.
	 */
	public static class GPSData {
		public double dLongitude;
		public double dLatitude;
		public double dAltitude;
		public double dAccuracy;
	}

	private final Vector<LocationChangedListener> listeners = new Vector<LocationChangedListener>();
	private LocationManager locationManager = null;
	private GPSData lastData = null;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			GPSData data = new GPSData();
			data.dLongitude = location.getLongitude();
			data.dLatitude = location.getLatitude();
			data.dAltitude = location.getAltitude();
			data.dAccuracy = location.getAccuracy();
			// The new fix replaces lastData before listeners run. The first fix is passed with
			// last as null, and each later one with the fix before it; lastData is not cleared on
			// close, so it survives a close and reopen.
			GPSData last = lastData;
			lastData = data;
			// Only the three-argument overload is called, with hasBearing as the orientation flag.
			for (int i = 0; i < listeners.size(); i++)
				listeners.get(i).locationChanged(last, data, location.hasBearing());
		}
	};

	public void addLocationChangedListener(LocationChangedListener listener) {
		listeners.add(listener);
	}

	public void openGpsDevice(LocationManager manager) {
		// Closing first drops any earlier registration, so reopening with the same manager or
		// another one never leaves two registered.
		closeGpsDevice();
		try {
			// A minimum time and distance of zero ask for every update, and the callbacks run on
			// the main looper.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener,
					Looper.getMainLooper());
			locationManager = manager;
		} catch (SecurityException ex) {
			Log.i("LocationManagePlugin", ex.toString());
		}
	}

	public void closeGpsDevice() {
		if (locationManager != null) {
			locationManager.removeUpdates(gpsListener);
			locationManager = null;
		}
	}
}

// Stand-in for Baidu's location SDK (a device), which can't be had here: reports the device's last
// known location from Android's LocationManager (GPS, else network) to the listeners on the main
// thread, at start and then every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			BDLocation location = lastKnownLocation();
			if (location != null) {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation lastKnownLocation() {
		Location gps = option.openGps ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (gps != null) {
			return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
		}
		Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (network != null) {
			return new BDLocation(BDLocation.TypeNetWorkLocation, network.getLatitude(), network.getLongitude());
		}
		return null;
	}
}

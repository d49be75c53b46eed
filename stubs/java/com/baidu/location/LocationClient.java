// Stand-in for Baidu location SDK's LocationClient: start() hands the device's last known location
// (Android LocationManager: GPS, else network; city and address from Android's Geocoder) to the
// listeners on the main thread, then again every scan span until stop(). No known location: nothing that round.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			if (location != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan > 0) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	/** The Geocoder that names the city and address (a test may feed it). */
	public Geocoder getGeocoder() {
		return geocoder;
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
			main.post(tick);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(tick);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (loc == null) {
			return null;
		}
		String city = null;
		String address = null;
		try {
			List<Address> found = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				city = found.get(0).getLocality();
				address = found.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// no address for this fix
		}
		return new BDLocation(loc.getLatitude(), loc.getLongitude(), city, address);
	}
}

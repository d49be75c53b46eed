// Stand-in for Tencent map SDK's Marker: a marker kept in its map's list; remove() takes it out.
package com.tencent.mapsdk.raster.model;

import java.util.List;

public class Marker {

	private final MarkerOptions options;
	private final List<Marker> owner;
	private boolean infoWindowShown;

	/** Made by TencentMap.addMarker; owner is the map's marker list. */
	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		owner.remove(this);
	}
}

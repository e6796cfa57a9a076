/*
 * Plain place record with a name and address; its location starts at latitude 0, longitude 0.
 */
package com.belvara.xoom.models;

import com.google.android.gms.maps.model.LatLng;

public class Places {
	public LatLng location = new LatLng(0, 0);
	public String name = "";
	public String address = "";
	public String placeId = "";
}

/*
 * Plain place record whose location starts at 0, 0 and whose strings start empty.
 */
package com.belvara.xoom.models;

import com.google.android.gms.maps.model.LatLng;

public class PlaceDetails {
	public LatLng location = new LatLng(0, 0);
	public String phoneNumber = "";
	public String placeId = "";
}

/*
 * Plain map marker description whose image may come from a URL or a resource id, plus a target
 * flag.
 */
package com.belvara.xoom.models;

import com.belvara.xoom.XTypes;

public class GMapMarkerModel {
	public String markerId = "";
	public String markerTitle = "";
	public XTypes.XMarkerType markerType = XTypes.XMarkerType.V1;
	public double latitude = 0;
	public double longitude = 0;
	public String imageUrl = "";
	public int imageResId = 0;
	public boolean isMarkerTarget = false;
}

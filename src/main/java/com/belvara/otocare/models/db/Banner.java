/*
 * Plain row holder for a banner entry: image and target links, an active period stored as two
 * strings, an active flag and an ordering value.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class Banner {
	@PK
	public Integer BannerID;
	public Integer ApplicationID;
	public String ImageURL;
	public String TargetURL;
	public String BannerType;
	public String StartPeriod;
	public String EndPeriod;
	public int IsActive;
	public Integer OrderID;
}

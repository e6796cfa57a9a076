/*
 * Last known location of one account, keyed by AccountMobileID, with coordinates kept as strings
 * and int flags.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class FriendLocation {

	@PK
	public String AccountMobileID;
	
	public String Lat;
	
	public String Long;
	
	public String ModifiedDate;
	public String Location;
	public int IsShowLocation;
	public int IsLogin;
}

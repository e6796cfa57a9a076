/*
 * Plain row for a friend link, keyed by AccountMobileFriendID, with contact details, location
 * text, string coordinates and int flags for location sharing, login, requester side and status.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class Friend {

	@PK
	public String AccountMobileFriendID;
	
	public String ImageOfAccountMobileID;
	
	public String FriendAccountMobileID;
	
	public String Location;
	
	public String Lat;
	
	public String Long;
	
	public String ImageURL;
	
	public String PhoneNumber;
	
	public String Name;
	
	public int IsShowLocation;
	
	public String AccountMobileID;
	
	public String LastModified;
	
	public int Status;
	
	public int FriendStatusID;
	
	public int IsRequester;
	
	public int IsLogin;
}

/*
 * Row holding a friend's user id, name and three sizes of profile picture URL, keyed by UserID.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class FacebookFriendInfo {
	
	@PK
	public String UserID;
	public String Name;
	public String ProfilPictureURLLarge;
	public String ProfilPictureURLMedium;
	public String ProfilPictureURLSmall;
	
}

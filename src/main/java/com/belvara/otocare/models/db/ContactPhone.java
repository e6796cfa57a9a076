/*
 * Plain row holder for one phone number tied to a contact through ContactID.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class ContactPhone {
	@PK
	public String Id;
	public String ContactID;
	public String PhoneNumber;
	
}

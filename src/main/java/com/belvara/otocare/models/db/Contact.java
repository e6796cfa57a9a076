/*
 * Plain row holder for a contact's ID, display name and photo URI.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.PK;

public class Contact {
	@PK
	public String ID;
	public String DisplayName;
	public String PhotoURI;
	
}

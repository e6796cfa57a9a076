package com.belvara.otocare.models.db;

import java.util.Date;

//This class represent the Customer Zip Code
public class CustomerZipCode {
	public String ZipCode;
	public String ZipCodeDescription;
	public Date LastUpdate;
	public int RowStatus;

}

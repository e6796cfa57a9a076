/*
 * Plain data holder for a service type, with an empty constructor and one that fills every field.
 */
package com.belvara.otocare.models.db;

import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.annotations.PK;

import java.util.Date;

public class ServiceType {
    @AI
    @PK
    public int ServiceTypeID;
    public String Name;
    public Date DateTimeCreated;
    public Date DateTimeUpdated;
    public Integer IsSync;
    public Integer IsActive;

    public ServiceType(){ }

    /**
     * IsSync and IsActive arrive as int and are boxed into Integer fields, so this constructor
     * never leaves them null.
     */
    public ServiceType(int ServiceTypeID,
                       String Name,
                       Date DateTimeCreated,
                       Date DateTimeUpdated,
                       int IsSync,
                       int IsActive){
        this.ServiceTypeID = ServiceTypeID;
        this.Name = Name;
        this.DateTimeCreated = DateTimeCreated;
        this.DateTimeUpdated = DateTimeUpdated;
        this.IsSync = IsSync;
        this.IsActive = IsActive;
    }

}

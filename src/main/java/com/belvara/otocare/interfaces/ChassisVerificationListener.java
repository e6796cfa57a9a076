/*
 * Callback that receives an int result code and a ChassisVerificationResponse.
 */
package com.belvara.otocare.interfaces;

import com.belvara.otocare.models.api.vehicle.ChassisVerificationResponse;

public interface ChassisVerificationListener {
    void onResult(int code, ChassisVerificationResponse response);
}

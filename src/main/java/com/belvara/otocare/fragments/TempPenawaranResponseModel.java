/*
 * Typed JSON model for deserializing a generic response that wraps renewal offer data, holding the
 * vehicle detail fragment that creates it.
 */
package com.belvara.otocare.fragments;

import com.belvara.otocare.models.api.generic.GenericResponse;
import com.belvara.otocare.models.api.renewal.TempPenawaranResponse;
import com.belvara.xoom.models.JsonModel;

// Internal JsonModel Class
class TempPenawaranResponseModel extends JsonModel<GenericResponse<TempPenawaranResponse>> { 
TempPenawaranResponseModel (VehicleDetailFragment fragment){owner=fragment;}
final VehicleDetailFragment owner; }

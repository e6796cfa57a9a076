/*
 * Typed JSON model for deserializing a general API response, holding the vehicle detail fragment
 * that creates it.
 */
package com.belvara.otocare.fragments;

import com.belvara.otocare.models.api.generic.GeneralResponse;
import com.belvara.xoom.models.JsonModel;

// Internal JsonModel Class
class GeneralResponseModel extends JsonModel<GeneralResponse> { 
GeneralResponseModel (VehicleDetailFragment fragment){owner=fragment;}
final VehicleDetailFragment owner; }

/*
 * Wraps a success flag, an error message and the claim detail result.
 */
package com.belvara.otocare.models.api.claimdetail;

public class ClaimDetailResponse {
    public boolean isSuccess;
    public String errorMessage;
    public ClaimDetailResult result;
}

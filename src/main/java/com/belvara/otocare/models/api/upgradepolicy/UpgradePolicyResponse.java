/*
 * Wraps a list of UpgradePolicy entries with the shared Metadata block.
 */
package com.belvara.otocare.models.api.upgradepolicy;

import com.belvara.otocare.models.api.generic.Metadata;

import java.util.List;

public class UpgradePolicyResponse {
    public Metadata metadata;
    public List<UpgradePolicy> response;
}

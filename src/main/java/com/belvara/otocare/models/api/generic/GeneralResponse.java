/*
 * Response with a single boolean result and a Metadata block holding a code and a message.
 */
package com.belvara.otocare.models.api.generic;

public class GeneralResponse {
    public boolean response;

    public Metadata metadata;
}

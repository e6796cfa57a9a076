package com.belvara.otocare.models.api.blacklist;

/**
 * The blacklist check answer: code "200" not blacklisted, "901" blacklisted.
 */
public class blacklistResponse {
    public String code;
}

/*
 * Checks plate numbers against a regex the caller supplies, compiled once in the constructor.
 * validate is true only when the entire string matches, not just a substring.
 */
package com.belvara.otocare.codes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlateNumberValidator {

    private String PLATE_NO_PATTERN;

    private Pattern pattern;
    private Matcher matcher;

    public PlateNumberValidator(String PLATE_NO_PATTERN){
        this.PLATE_NO_PATTERN = PLATE_NO_PATTERN;
        pattern = Pattern.compile(PLATE_NO_PATTERN);
    }

    public boolean validate(final String plateNo){

        matcher = pattern.matcher(plateNo);
        return matcher.matches();

    }
}

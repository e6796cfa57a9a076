/*
 * Accepts a password when the whole string is 6 to 50 characters long, any characters except line
 * breaks, using one regex compiled per validator.
 */
package com.belvara.otocare.codes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator {

    private static final String PASSWORD_PATTERN = "(^.{6,50}$)";

    private Pattern pattern;
    private Matcher matcher;

    public PasswordValidator(){
        pattern = Pattern.compile(PASSWORD_PATTERN);
    }

    public boolean validate(final String password){

        matcher = pattern.matcher(password);
        return matcher.matches();

    }
}

package com.belvara.otocare.codes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Registration and password change accept a password of 6 to 50 characters. */
public class PasswordValidatorTest {
    @Test
    public void acceptsSixToFiftyCharactersOnly() {
        PasswordValidator validator = new PasswordValidator();
        assertFalse(validator.validate("12345"));
        assertTrue(validator.validate("123456"));
        assertTrue(validator.validate(new String(new char[50]).replace('\0', 'x')));
        assertFalse(validator.validate(new String(new char[51]).replace('\0', 'x')));
        assertFalse(validator.validate("abc\ndef"));
    }
}

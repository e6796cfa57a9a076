/*
 * Declares an empty class with no fields or methods.
 */
package com.belvara.otocare.codes;

public class Notif {
}

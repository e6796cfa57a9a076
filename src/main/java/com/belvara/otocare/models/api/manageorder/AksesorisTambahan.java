/*
 * Declares a public class with no fields or methods of its own.
 */
package com.belvara.otocare.models.api.manageorder;

public class AksesorisTambahan {
}

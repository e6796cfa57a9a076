/*
 * Declares a package-private class with no members, visible only within this package.
 */
package com.belvara.otocare.models.api.manageorder;

class CacatSemula {

}

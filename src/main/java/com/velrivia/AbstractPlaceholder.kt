/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.velrivia

abstract class AbstractPlaceholder

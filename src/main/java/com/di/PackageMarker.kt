/*
 * Declares an empty class with no members, constructor arguments or behavior.
 */
package com.di

class PackageMarker

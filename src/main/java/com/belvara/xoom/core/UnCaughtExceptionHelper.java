/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.belvara.xoom.core;

public class UnCaughtExceptionHelper {
}

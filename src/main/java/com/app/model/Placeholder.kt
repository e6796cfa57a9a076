/*
 * Empty class with no members, fields or behavior of its own.
 */
package com.app.model

class Placeholder

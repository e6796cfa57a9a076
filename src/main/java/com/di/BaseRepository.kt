/*
 * Declares an empty abstract class with no members or constructor parameters.
 */
package com.di

abstract class BaseRepository

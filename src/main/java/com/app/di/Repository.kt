/*
 * Contract for checking initialization, clearing stored data and closing storage.
 */
package com.app.di

interface Repository {
    fun isInitialized(): Boolean
    fun clearActivities()
    fun clearDatabase()
    fun close()
}

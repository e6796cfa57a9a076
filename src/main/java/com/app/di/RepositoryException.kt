/*
 * Exception type carrying only a message, for repository errors.
 */
package com.app.di

class RepositoryException(message: String) : Exception(message)

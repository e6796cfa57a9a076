/*
 * Reduces a Resource flow to one DataResult by collecting it to completion and choosing the latest
 * Success, else the final item.
 */
package com.app.di

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList

suspend fun <T> Flow<Resource<T>>?.toDataResult(): DataResult<T> =
        if (this == null) {
            DataResult.Error(IllegalArgumentException("Can't convert a null flow"))
        } else {
            // A final Loading with no earlier Success becomes an IllegalArgumentException error.
            when (val resource: Resource<T> = toList().latestResource()) {
                is Resource.Success -> DataResult.Success(resource.data, resource.source)
                is Resource.Error -> DataResult.Error(resource.error)
                else -> DataResult.Error(IllegalArgumentException("Can't convert $resource"))
            }
        }

/**
 * Example: [Loading, Success(a), Error(e)] gives Success(a); an empty list makes last() throw
 * NoSuchElementException.
 */
private fun <T> List<Resource<T>>.latestResource(): Resource<T> = lastOrNull { it is Resource.Success } ?: last()

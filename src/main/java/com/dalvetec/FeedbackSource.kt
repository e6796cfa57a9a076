package com.dalvetec

import android.text.format.DateUtils
import com.app.di.Resource
import kotlinx.coroutines.flow.Flow

/**
 * Interface for providing SDK feedback data.
 */
interface FeedbackSource {
    /**
     * Retrieves the SDK feedback provider for a specific target.
     * @param target The target identifier.
     * @param expiryInMs The expiry time for the cache in milliseconds, defaults to 1 day.
     */
    fun getSdkFeedbackProvider(target: String, expiryInMs: Long = DateUtils.DAY_IN_MILLIS): Flow<Resource<MetricFactory>>
}

package com.dalvetec

/**
 * Result of a journey upload operation.
 */
enum class UploadResult {
    /** Operation completed successfully. */
    SUCCESS,
    /** Operation failed. */
    FAILURE,
    /** Operation should be retried. */
    RETRY
}

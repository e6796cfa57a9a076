/*
 * Inputs for one paged lookup: target key and id, limit, offset and last-modified time.
 */
package com.bridaren

import com.dalvetec.TargetType

internal data class QueryConfig(
    val lastModified: Long,
    val key: TargetType,
    val id: String,
    val limit: Int,
    val offset: Int
)

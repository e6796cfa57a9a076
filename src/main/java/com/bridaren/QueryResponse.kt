/*
 * Pairs a row count with a flag telling whether anything was updated.
 */
package com.bridaren

internal data class QueryResponse(val count: Int, val updated: Boolean)

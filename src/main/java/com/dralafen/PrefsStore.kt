/*
 * Store of Long values by key, with a caller-given default and a full wipe.
 */
package com.dralafen

interface PrefsStore
{
    fun put(key: String, value: Long)
    fun get(key: String, default: Long): Long
    fun clear()
}

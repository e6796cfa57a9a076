/*
 * Zero-argument function that returns RepositoryDb.instanceFor with the captured context each time
 * it is invoked.
 */
package com.app.di

import android.content.Context
import com.drarorio.repository.internal.RepositoryDb

internal class RepositoryDbProvider(private val context: Context) : () -> RepositoryDb {
    override fun invoke(): RepositoryDb = RepositoryDb.instanceFor(context)
}

/*
 * Base for repositories that store ConfigItem data as byte files under a filecache folder in the
 * app's cache directory. load hands CacheRepository's expiringCache the file reader, the file
 * writer, the network fetch and the timeout. Subclasses supply encode, decode and fromNetwork. All
 * file reads and writes run on the injected dispatcher. Read and write failures are logged, not
 * thrown, and each one leaves the entry as a cache miss.
 */
package com.dralafen

import android.content.Context
import com.app.di.Resource
import com.app.model.ConfigItem
import com.common.FileUtil
import com.google.protobuf.InvalidProtocolBufferException
import com.symeria.DiagnosticLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal abstract class FileStorageRepo<in P, T: ConfigItem>(
    metadata: PrefsStore, context: Context, private val dispatcher: CoroutineDispatcher)
    : CacheRepository<T>(metadata)

{
    companion object {
        /**
         * Deletes the shared folder, so the cached files of every subclass go, not just one
         * repository's.
         */
        fun clear(context: Context) {
            FileUtil.deleteRecursively(getCacheDirectory(context))
        }

        fun getCacheDirectory(context: Context): File
            = File(context.cacheDir.absolutePath, "filecache")
    }


    private val cacheDir: File
    init {
        cacheDir = getCacheDirectory(context)
        // Runs for each instance; if the folder already exists, mkdirs changes nothing and no
        // error is raised.
        cacheDir.mkdirs()
    }


    /**
     * Each cacheId maps to exactly one file, e.g. "abc" becomes filecache/abc.cache.
     */
    private fun cacheFile(cacheId: String): File = File(cacheDir, "$cacheId.cache")

    fun load(parameters: P, timeout: Long) = expiringCache(::readFromCache, ::toCache, parameters, ::fromNetwork, timeout)


    private suspend fun readFromCache(cacheId: String): T? {
        return withContext(dispatcher) {
            try {
                cacheFile(cacheId).let {
                    if(!it.exists())
                    {
                        DiagnosticLogger.debug("FileStorageRepo", "No cache exists for '$cacheId'")
                        // Returns null from the withContext block, which readFromCache then
                        // returns.
                        return@withContext null
                    }

                    FileInputStream(it).use { inStream -> decode(inStream.readBytes()) }
                }
            }
            catch(ex: Exception) {
                // Catches decode's InvalidProtocolBufferException and I/O errors alike, so a
                // corrupt file reads as a miss.
                DiagnosticLogger.warn("FileStorageRepo","Failed to read from cache '$cacheId' : $ex")
                null
            }
        }
    }

    protected suspend fun toCache(cacheId: String, data: T) =
        withContext(dispatcher) {
            withContext(dispatcher) {
                try {
                    cacheFile(cacheId).let {
                        // FileOutputStream truncates an existing file, so new bytes replace the
                        // old contents entirely.
                        FileOutputStream(it).use { output -> output.write(encode(data)) }
                    }
                }
                catch(ex: Exception) {
                    DiagnosticLogger.warn("FileStorageRepo","Failed to write to cache '$cacheId' : $ex")
                    // Remove any older or partial file so the next read counts as a cache miss.
                    cacheFile(cacheId).delete()
                }
            }
        }

    @Throws(InvalidProtocolBufferException::class)
    internal abstract fun decode(bytes: ByteArray): T?
    abstract suspend fun fromNetwork(parameters: P): Resource<T>
    internal abstract fun encode(data: T): ByteArray
}

/*
 * Builds a two-level Toothpick scope tree, with root, then "drarorio" as the app scope, then
 * "core" beneath it, and resolves lookups through getNamedInstance, which logs each failure and
 * returns null. installPreferences fills the app scope. installCoreModules fills the core scope
 * and creates one supervisor coroutine scope, which it binds by name and also passes to Syncer.
 * joinCoreChildren and shutdownCore find that scope again by name, so lookups work only after
 * installCoreModules. shutdownCore cancels the scope before it closes "core".
 */
package com.di2

import android.content.Context
import android.os.Build
import com.api.AuthProviderChain
import com.callanix.TimeOffset
import com.common.bindDeviceInfo
import com.core.AppConfig
import com.core.CorePreferences
import com.database.JourneyListSyncer
import com.database.JourneySyncer
import com.valtelor.governor.BackgroundGovernor
import com.caltanix.Syncer
import com.alvanex.logError
import com.alvanex.inject.PlatformUploader
import com.drarorio.core.PushTokenUploader
import com.zalneren.UploadSession
import com.zallario.JourneySanitiser
import com.zallario.UploadMonitor
import com.zallario.Uploader
import com.tormeria.WakeManager
import com.tormeria.WakeScheduler
import com.tormeria.WakeSchedulerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module
import toothpick.locators.NoFactoryFoundException

/**
 * Core lookups also see app-scope bindings, because "core" is opened as a child of the app scope.
 */
fun openCoreScope(): Scope = openAppScope().openSubScope("core")

fun openAppScope(): Scope = KTP.openRootScope().openSubScope("drarorio")

internal fun <T> getInstance(clazz: Class<T>): T? {
    return getNamedInstance(clazz, openAppScope())
}

internal fun <T> Class<T>.getInstanceFrom(fromScope: Scope): T? {
    return getNamedInstance(this, fromScope)
}

fun <T> getNamedInstance(clazz: Class<T>, fromScope: Scope = openAppScope(), name: String? = null): T? {
    return try {
        // The first matching catch wins, so the two specific catches must stay ahead of the
        // RuntimeException catch or their distinct log messages are lost.
        fromScope.getInstance(clazz, name)
    } catch (exc: NoFactoryFoundException) {
        logError(tag = "DiScopes", messageString = "Binding failed", throwable = exc)
        null
    } catch (exc: IllegalStateException) {
        logError(tag = "DiScopes", messageString = "Scope closed", throwable = exc)
        null
    } catch (exc: RuntimeException) {
        logError(tag = "DiScopes", messageString = "Named binding failed", throwable = exc)
        null
    }
}

/**
 * The name must match the withName value used in installCoreModules exactly, otherwise the lookup
 * fails and this returns null.
 */
fun getCoreBackgroundScope(): CoroutineScope? {
    return getNamedInstance(
        CoroutineScope::class.java,
        openCoreScope(),
        name = "coreBackgroundCoroutineScope",
    )
}

/**
 * Installs the app-level bindings (wake-up scheduler, preferences, device info) into the app scope.
 */
fun installPreferences(preferences: CorePreferences) {
    openAppScope().installModules(
        module {
            // The choice follows the device API level: on API 33 or higher WakeManager.scheduler()
            // is used, and on API 32 the factory is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bind<WakeScheduler>().toInstance(WakeManager.scheduler())
            } else {
                bind<WakeScheduler>().toInstance(WakeSchedulerFactory.createScheduler())
            }
            bind<CorePreferences>().toInstance(preferences)
            bindDeviceInfo(this)
        },
    )
}

/**
 * Waits up to [timeout] milliseconds for the children of the core background scope to complete.
 */
fun joinCoreChildren(timeout: Long) {
    // The function does nothing if installCoreModules has not opened "core" or shutdownCore has
    // closed it.
    if (KTP.isScopeOpen("core")) {
        // Expiry of withTimeout throws TimeoutCancellationException, which on the JVM is a
        // CancellationException and therefore an IllegalStateException. The outer catch swallows
        // it, so a timeout ends the wait quietly.
        try {
            val cs = getCoreBackgroundScope()
            // Blocks the calling thread for at most timeout milliseconds in total. For example,
            // 5000 caps the whole wait near five seconds, however many children there are.
            runBlocking {
                withTimeout(timeout) {
                    // The children are read once. Coroutines launched after this point are not
                    // awaited, and a missing scope ends the wait at once.
                    val children = cs?.coroutineContext?.job?.children ?: return@withTimeout null
                    children.forEach { childJob ->
                        try {
                            childJob.join()
                        } catch (ignored: IllegalStateException) {
                        }
                    }
                }
            }
        } catch (ignored: IllegalStateException) {
        }
    }
}

fun shutdownCore() {
    if (KTP.isScopeOpen("core")) {
        try {
            // Cancelling first stops running children while the scope can still be found, because
            // closing "core" removes its bindings.
            getCoreBackgroundScope()?.cancel("Core shutting down")
        } catch (ignored: IllegalStateException) {
        }
        KTP.closeScope("core")
    }
}

@Suppress("LongParameterList")
fun installCoreModules(
    context: Context,
    wakeUpManager: WakeScheduler,
    backgroundGovernor: BackgroundGovernor,
    environmentVariables: AppConfig,
    coreApiProvider: CoreApiProvider,
    dsdManagerProvider: DsdManagerProvider,
    collectorStateProvider: CollectorStateProvider,
    logManagerProvider: () -> UploadSession
) {
    openCoreScope().installModules(
        module {
            // The SupervisorJob keeps one failing child from cancelling its siblings. This one
            // instance is shared by the named binding and Syncer.
            val coreBackgroundCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            bind<CoroutineScope>()
                .withName(
                    name = "coreBackgroundCoroutineScope",
                )
                .toInstance(coreBackgroundCoroutineScope)
            bind<Context>().toInstance(context)
            // Each lookup in this scope returns the same UploadMonitor. The self-bindings below
            // carry no singleton() here.
            bind<UploadMonitor>().singleton()
            bind<JourneySanitiser>()
            bind<BackgroundGovernor>().toInstance(backgroundGovernor)
            bind<JourneySyncer>()
            bind<JourneyListSyncer>()
            // Requests for Uploader are resolved through PlatformUploader's binding.
            bind<Uploader>().delegate.to(PlatformUploader::class.java)
            bind<Syncer>().toInstance(
                Syncer(
                    context,
                    coreBackgroundCoroutineScope,
                    wakeUpManager,
                ),
            )
            bind<TimeOffset>().toInstance(TimeOffset(context))
            bind<AppConfig>().toInstance(environmentVariables)
            // providesSingleton makes the lambda run once, on the first request, and every later
            // lookup reuses that UploadSession.
            bind<UploadSession>().toProviderInstance(logManagerProvider).providesSingleton()
            bind<CoreApiProvider>().toInstance(coreApiProvider)
            bind<DsdManagerProvider>().toInstance(dsdManagerProvider)
            bind<CollectorStateProvider>().toInstance(collectorStateProvider)
            bind<PushTokenUploader>()
        },
    )
}

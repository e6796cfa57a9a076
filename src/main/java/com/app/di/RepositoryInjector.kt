/*
 * Wires the repository layer into a Toothpick scope and starts its startup work. install first
 * installs a module that binds interfaces to their implementations and provides named shared
 * objects. It then calls initialize and launches the two migrations on repoScope. createModule
 * builds every binding from the given context, and installInAppScope is install with the default
 * app scope.
 */
package com.app.di

import android.content.Context
import com.di2.openAppScope
import com.vallarex.FileCache
import com.velrivia.FaqCache
import com.dralafen.DefaultRequestExecutor
import com.dralafen.PrefsStore
import com.dralafen.RequestExecutor
import com.dralafen.SharedPrefsStore
import com.calveto.PreferenceStore
import com.calveto.PreferenceStoreImpl
import com.dalvetec.BatteryPauseTracker
import com.dalvetec.ConfigSource
import com.dalvetec.FeedbackSource
import com.dalvetec.JourneyEventSource
import com.dalvetec.JourneyObserver
import com.dalvetec.JourneyPartStore
import com.dalvetec.JourneyStore
import com.dalvetec.JourneyTracker
import com.dalvetec.SyncListener
import com.dalvetec.SyncMarker
import com.dalvetec.TargetSummaryProvider
import com.dalvetec.UploadListener
import com.drarorio.repository.internal.RepositoryDb
import com.drarorio.repository.legacy.migrate
import com.beltetro.DatabaseScoreStore
import com.beltetro.ScoreDetailsHandler
import com.beltetro.ScoreDetailsRepository
import com.beltetro.BelteTroRepository
import com.factory.ConfigWriter
import com.factory.ServiceConfigRepository
import com.di.SmartTagsDataSource
import com.belvotix.initialize
import com.tracking.JourneyTrackerImpl
import com.tracking.UploadListenerImpl
import com.bridaren.upload.JourneyPartRepositoryImpl
import com.bridaren.JourneyDataUploader
import com.bridaren.JourneyRepository
import com.bridaren.JourneyRepositoryImpl
import com.zalrovia.migration.migrateLegacyDb
import com.tallalor.PauseRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

object RepositoryInjector {

    /**
     * Coroutine scope for repository-level async work.
     * Uses its own supervisor job so operations are not tied to a UI lifecycle.
     */
    val repoScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * scope defaults to openAppScope(), which is evaluated on each call that omits it.
     */
    fun install(
        context: Context,
        scope: Scope = openAppScope()
    ) {
        // Installed first, so the bindings are already in the scope when initialize runs and the
        // migrations start.
        scope.installModules(createModule(context))

        initialize(context)


        // Runs on repoScope, so it starts on the main thread (at once if install is already called
        // there) and is not tied to any screen. The two migrations run in sequence. If migrate
        // throws, migrateLegacyDb is skipped, while the SupervisorJob keeps other repoScope
        // coroutines running.
        repoScope.launch {
            migrate(context)
            migrateLegacyDb(context)
        }
    }

    private fun createModule(context: Context) = module {
        bind<Repository>().to<RepositoryManager>()

        // Named bindings: consumers must ask for exactly these names to get repoScope and
        // Dispatchers.IO.
        bind<CoroutineScope>().withName("RepoCoroutineScope").toInstance(repoScope)
        bind<CoroutineDispatcher>().withName("RepoIoDispatcher").toInstance(Dispatchers.IO)
        // Each lookup goes through RepositoryDbProvider, which asks RepositoryDb.instanceFor for
        // the database tied to this context.
        bind<RepositoryDb>().toProviderInstance(RepositoryDbProvider(context))
        bind<RequestExecutor>().to<DefaultRequestExecutor>()
        bind<PrefsStore>().toInstance(SharedPrefsStore(context))
        bind<PreferenceStore>().toInstance(PreferenceStoreImpl(context))
        bind<Context>().toInstance(context)
        bind<FileCache>().toInstance(FileCache(context))
        bind<SyncMarker>().to<FaqCache>()
        // ServiceConfigRepository backs both ConfigWriter and ConfigSource; whether both get one
        // instance depends on that class's own scoping.
        bind<ConfigWriter>().to<ServiceConfigRepository>()
        bind<ConfigSource>().to<ServiceConfigRepository>()
        // ScoreDetailsRepository likewise serves both ScoreDetailsHandler and
        // TargetSummaryProvider.
        bind<ScoreDetailsHandler>().to<ScoreDetailsRepository>()
        bind<TargetSummaryProvider>().to<ScoreDetailsRepository>()
        bind<SyncListener>().to<SmartTagsDataSource>()
        bind<UploadListener>().to<UploadListenerImpl>()
        bind<JourneyStore>().to<JourneyRepository>()
        bind<BatteryPauseTracker>().to<PauseRepository>()
        bind<JourneyPartStore>().to<JourneyPartRepositoryImpl>()
        bind<JourneyTracker>().to<JourneyTrackerImpl>()
        bind<FeedbackSource>().to<BelteTroRepository>()
        // JourneyRepositoryImpl answers for both JourneyEventSource and JourneyDataUploader.
        bind<JourneyEventSource>().to<JourneyRepositoryImpl>()
        bind<JourneyDataUploader>().to<JourneyRepositoryImpl>()
        bind<JourneyObserver>().to<DatabaseScoreStore>()
    }

    /**
     * Same as install with the default app scope.
     */
    fun installInAppScope(context: Context) {
        install(context)
    }
}

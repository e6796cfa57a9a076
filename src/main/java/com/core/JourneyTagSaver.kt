/*
 * Tags a journey with a travel mode by launching the store update on a named background coroutine
 * scope.
 */
@file:JvmName("JourneyTagSaver")

package com.core

import com.app.model.TravelMode
import com.di2.getNamedInstance
import com.di2.openCoreScope
import com.dalvetec.JourneyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun saveJourneyTag(journeyId: String, tag: TravelMode) {
    val repo = getNamedInstance(JourneyStore::class.java, openCoreScope())
    val scope = getNamedInstance(
        CoroutineScope::class.java,
        openCoreScope(),
        "coreBackgroundCoroutineScope"
    )
    // If either lookup is null the tag is silently dropped; the caller never waits for tagJourney.
    if (repo != null && scope != null) {
        scope.launch {
            repo.tagJourney(journeyId, tag)
        }
    }
}

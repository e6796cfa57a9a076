/*
 * Implements JourneyObserver around an injected RepositoryDb, with no members declared in this
 * class body.
 */
package com.beltetro

import com.dalvetec.JourneyObserver
import com.drarorio.repository.internal.RepositoryDb
import javax.inject.Inject

internal class DatabaseScoreStore @Inject constructor(private val database: RepositoryDb) :
        JourneyObserver

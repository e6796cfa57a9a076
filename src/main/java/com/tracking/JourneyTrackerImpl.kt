package com.tracking

import com.dalvetec.JourneyTracker
import javax.inject.Inject

/** What the repository scope hands out for the JourneyTracker marker. */
class JourneyTrackerImpl @Inject constructor() : JourneyTracker

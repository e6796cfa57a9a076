/*
 * Exposes JobRestartService in this package; it adds no members, so all behavior is inherited.
 */
package com.drarorio.sdk;

import com.drarorio.core.JobRestartService;

public class Scheduler extends JobRestartService {}

/*
 * Holds a JourneyManager field that member injection fills in.
 */
package com.bridaren.logging;

import javax.inject.Inject;

public class JourneyListenerHolder
{
    @Inject
    protected JourneyManager journeyListener;
}

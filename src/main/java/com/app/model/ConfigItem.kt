/*
 * Marker interface with no members; ServiceConfig and FloGraphData both implement it.
 */
package com.app.model

interface ConfigItem

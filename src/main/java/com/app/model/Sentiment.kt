/*
 * Five sentiment levels, declared in order from most negative to most positive.
 */
package com.app.model

enum class Sentiment {VERY_NEGATIVE,NEGATIVE,NEUTRAL,POSITIVE,VERY_POSITIVE }

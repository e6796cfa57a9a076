/*
 * Declares the contract through which the core obtains its authentication chain.
 */
package com.di2

import com.api.AuthProviderChain

interface CoreApiProvider {
    fun getApi(): AuthProviderChain
}

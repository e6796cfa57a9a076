package com.cytebex

/**
 * Contract for requesting a token through a callback, with a deleteFirst flag, and for deleting
 * tokens.
 */
interface TokenStore {
    fun requestToken(
        tokenCallback: TokenCallback,
        deleteFirst: Boolean,
    )

    fun deleteTokens(deleteComplete: DeleteCallback?)
}

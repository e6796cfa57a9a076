package com.cytebex

/**
 * Receives a token string that may be null; it is passed to TokenStore.requestToken.
 */
interface TokenCallback { fun onToken(token: String?) }

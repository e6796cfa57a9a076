package com.cytebex

/**
 * Notification with no arguments, passed to TokenStore.deleteTokens as an optional completion
 * hook.
 */
interface DeleteCallback { fun onDeleted() }

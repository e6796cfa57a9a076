package com.dalvetec

/**
 * Marker interface.
 */
interface UploadListener

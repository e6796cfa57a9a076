package com.tracking

import com.dalvetec.UploadListener
import javax.inject.Inject

/** What the repository scope hands out for the UploadListener marker. */
class UploadListenerImpl @Inject constructor() : UploadListener

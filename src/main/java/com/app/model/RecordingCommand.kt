package com.app.model

  /**
   * Recording commands to start/resume or pause
   */
 enum class RecordingCommand {
    /**
     * There is no separate start value; RESUME also covers starting.
     */
    PAUSE,RESUME
}

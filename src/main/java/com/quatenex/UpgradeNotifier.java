package com.quatenex;

/**
 *
 * Interface for notifying application when a new version has been detected
 *
 * call the method when a deprecated or forceupdate has been identified.
 */

 public interface UpgradeNotifier
 {
     /**
      *
      * Called when an upgrade popup should be shown
      */
     public void onPopupRequested();
 }

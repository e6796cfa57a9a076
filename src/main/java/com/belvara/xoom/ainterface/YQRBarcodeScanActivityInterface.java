/*
 * Activity base that exposes one static listener field, shared by every instance and holding
 * whatever value was last assigned.
 */
package com.belvara.xoom.ainterface;

import android.support.v7.app.AppCompatActivity;

import com.belvara.xoom.Interfaces;

@SuppressWarnings("unused")
public class YQRBarcodeScanActivityInterface extends AppCompatActivity {
  public static Interfaces.iRun1 listener;
}

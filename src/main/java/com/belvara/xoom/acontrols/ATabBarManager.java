/*
 * Exposes a build call that takes a host object, an app bar view group and a support fragment
 * manager.
 */
package com.belvara.xoom.acontrols;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

@SuppressWarnings({"unused"})
public class ATabBarManager {

  public void build(Object host, ViewGroup appBar, FragmentManager fragmentManager){}

}

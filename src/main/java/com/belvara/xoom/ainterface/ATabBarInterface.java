/*
 * Setter-style tab bar API: tab names and fragment classes are passed as varargs, while the swipe
 * flag, start index and colors are set individually as ints or booleans.
 */
package com.belvara.xoom.ainterface;

@SuppressWarnings("unused")
public class ATabBarInterface  {


  //region TabBar Functions
  public void setSwipeable(boolean swipeable) {}
  public void setTabView(String... tabsName) {}
  public void setFragments(Class<?>... objects) {}
  public void setStartTabIndex(int index) {}
  public void setTabTextColor(int color) {}
  public void setTabTextColorSelected(int color) {}
  public void setTabBackgroundColor(int color) {}
  //endregion
}

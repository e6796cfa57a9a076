/*
 * Abstract contract for a navigation drawer that takes a list of XANDItem values, optionally with
 * a selected index. It can change the selection, register open and closed callbacks and close the
 * drawer. Two accessors return header objects.
 */
package com.belvara.xoom.ainterface;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.amodels.XANDItem;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class XANavigationDrawer  {

  public abstract void setItems(List<XANDItem> items);
  public abstract void setItems(List<XANDItem> items, int selected);

  public abstract void setSelected(int selected);
  public abstract void setOnDrawerOpenedListener(Interfaces.iRun0 listener);
  public abstract void setOnDrawerClosedListener(Interfaces.iRun0 listener);

  public abstract void close();

  // AIHeaderA and AIHeaderC are inner, not static, so creating a concrete header needs an instance
  // of an XANavigationDrawer subclass; headerA and headerC hand those objects out.
  public abstract class AIHeaderA {
    public abstract void setVisibilityVehicleIcon(int visibility);

    public abstract void setTextVehicle1(String text);
    public abstract void setTextVehicle2(String text);
  }

  public abstract class AIHeaderC {
    public abstract void setTextName(String name);
  }

  public abstract AIHeaderA headerA();

  public abstract AIHeaderC headerC();
}

/*
 * Empty abstract XANDItem subtype, so its subclasses fit XANavigationDrawer.setItems lists.
 */
package com.belvara.xoom.amodels;

public abstract class XANDG2Menu extends XANDItem {
}

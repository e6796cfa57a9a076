/*
 * Empty abstract XANDItem subtype, so header subclasses fit XANavigationDrawer.setItems lists.
 */
package com.belvara.xoom.amodels;

public abstract class XANDHeader extends XANDItem {
}

/*
 * Empty abstract root type for drawer entries, the element type of XANavigationDrawer.setItems.
 */
package com.belvara.xoom.amodels;

public abstract class XANDItem {
}

/*
 * Empty abstract marker type; unlike its sibling menu types, it does not extend XANDItem.
 */
package com.belvara.xoom.amodels;

public abstract class XANDG1Menu {
}

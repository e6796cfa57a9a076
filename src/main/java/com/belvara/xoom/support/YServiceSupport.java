/*
 * Empty abstract base for services; subclasses must still implement Service's abstract onBind.
 */
package com.belvara.xoom.support;

import android.app.Service;

public abstract class YServiceSupport extends Service {
}

/*
 * Abstract base whose cls field holds, through getClass(), the concrete subclass of each instance.
 */
package com.belvara.xoom.models;

public abstract class JsonModel<T> {
    public Class cls = getClass();

}

/*
 * Generic callback handed a List of T through its DoJob method.
 */
package com.belvara.otocare.interfaces;

import java.util.List;

public interface ListSlicerInterface<T> {
    void DoJob(List<T> list);
}

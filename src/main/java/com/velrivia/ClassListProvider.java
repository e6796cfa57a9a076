package com.velrivia;

import java.util.Collections;
import java.util.List;

/**
 * Provides a list of test classes that is always empty and immutable.
 */
public final class ClassListProvider extends AbstractPlaceholder {

    public static List<Class<?>> getTestClasses() {
        return Collections.emptyList();
    }

}

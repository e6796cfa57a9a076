/*
 * Reports an empty, immutable list of module classes.
 */
package com.di;

import java.util.Collections;
import java.util.List;

public final class NoModules extends BaseRepository {
    public static List<Class<?>> getModules() {
        return Collections.emptyList();
    }
}

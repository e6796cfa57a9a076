/*
 * Reads primary-key metadata from model classes by reflection. It finds fields marked @PK and
 * pairs each key name with that field's value from an object, formatted as text.
 */
package com.belvara.otocare.codes;

import com.belvara.otocare.models.internal.DTFormat;
import com.belvara.xoom.annotations.PK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModelProcessor {
    public final static String TAG = ModelProcessor.class.getSimpleName();

    //region Util Method
    public static <T> String[] getPK(Class<T> clazz) {
        List<String> temp = new ArrayList<>();
        // Only fields declared on the class itself are scanned, so @PK fields on a superclass are
        // not found. The order follows getDeclaredFields.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PK.class)) {
                temp.add(field.getName());
            }
        }

        return temp.toArray(new String[temp.size()]);
    }

    public static <T> List<String[]> getKeyValue(T object) throws Exception {
        Class<?> clazz = object.getClass();

        String[] colPK = getPK(clazz);

        List<String[]> result = new ArrayList<>();
        for (String key : colPK) {
            // Date keys are formatted with DTFormat.DATETIME_1 and other keys with toString. A
            // null key value throws, and so does a field that reflection cannot read; both
            // exceptions propagate to the caller.
            String value = clazz.getDeclaredField(key).getType().equals(Date.class)
                            ? DTFormat.DATETIME_1.format((Date) clazz.getDeclaredField(key).get(object))
                            : clazz.getDeclaredField(key).get(object).toString();

            result.add(new String[]{key, value});
        }

        return result;
    }
    //endregion
}

package com.drarorio.api.v3.definition;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.thrift.TFieldIdEnum;

/**
 * The TBase members that some hand-edited generated classes lack (fieldForId, isSet, getFieldValue,
 * setFieldValue, deepCopy, clear and their copy constructors), worked from what each class does have:
 * a public Java field, isSetX, setX and unsetX for every Thrift field, and a no-argument constructor.
 */
public abstract class ReflectiveStruct<T extends ReflectiveStruct<T, F>, F extends Enum<F> & TFieldIdEnum> {

    public F fieldForId(int fieldId) {
        for (F field : fieldsClass().getEnumConstants()) {
            if (field.getThriftFieldId() == fieldId) {
                return field;
            }
        }
        return null;
    }

    public boolean isSet(F field) {
        return (Boolean) invoke("isSet", field, null);
    }

    public Object getFieldValue(F field) {
        try {
            return getClass().getField(field.getFieldName()).get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A null value unsets the field, as in generated code. */
    public void setFieldValue(F field, Object value) {
        if (value == null) {
            invoke("unset", field, null);
        } else {
            invoke("set", field, value);
        }
    }

    /** Nested structs are copied too; lists, sets, maps and binary values are shared. */
    @SuppressWarnings("unchecked")
    public T deepCopy() {
        try {
            T copy = (T) getClass().getConstructor().newInstance();
            copy.copyFrom((T) this);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the state of a new instance: every field unset, defaults restored. */
    @SuppressWarnings("unchecked")
    public void clear() {
        try {
            copyFrom((T) getClass().getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies every instance field of other (values and presence flags) into this one. */
    protected void copyFrom(T other) {
        try {
            for (Field field : getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(other);
                    field.set(this, value instanceof ReflectiveStruct ? ((ReflectiveStruct<?, ?>) value).deepCopy()
                            : value instanceof org.apache.thrift.TBase ? ((org.apache.thrift.TBase<?, ?>) value).deepCopy() : value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<F> fieldsClass() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            if (nested.getSimpleName().equals("_Fields")) {
                return (Class<F>) nested;
            }
        }
        throw new IllegalStateException("No _Fields in " + getClass());
    }

    private Object invoke(String prefix, F field, Object value) {
        String name = field.getFieldName();
        String methodName = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            for (Method method : getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == (value == null ? 0 : 1)) {
                    return value == null ? method.invoke(this) : method.invoke(this, value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No " + methodName + " in " + getClass());
    }
}

package com.belvara.xoom.core;

import com.belvara.xoom.api.XKey;
import com.belvara.xoom.core.gsonhelper.BooleanSerializer;
import com.belvara.xoom.core.gsonhelper.ClassSerializer;
import com.belvara.xoom.models.JsonModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * JSON on Gson, configured like the framework's other Gson users: nulls written, dates as
 * "yyyy-MM-dd HH:mm:ss.SSS" unless the caller names a format, Boolean and Class through their own
 * serializers.
 */
public class JsonInterface {

    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public UserInterface user;

    private JsonInterface(XKey xKey) throws Exception {
        if (!XKey.IsValid(xKey)) throw new Exception("");
        user = new UserInterface();
    }

    public static JsonInterface create(XKey xKey) {
        try {
            return new JsonInterface(xKey);
        } catch (Exception e) {
            return null;
        }
    }

    private static Gson gson(String dateFormat) {
        return new GsonBuilder().serializeNulls().setDateFormat(dateFormat)
                .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                .registerTypeAdapter(Class.class, new ClassSerializer()).create();
    }

    /** The T of a JsonModel subclass (anonymous or named), taken from its generic superclass. */
    private static Type typeOf(JsonModel<?> model) {
        Class<?> c = model.cls;
        while (c != null && c.getSuperclass() != JsonModel.class)
            c = c.getSuperclass();
        Type superType = c == null ? null : c.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType))
            throw new IllegalArgumentException("JsonModel without a type argument: " + model.cls);
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    public class UserInterface {

        public <T> T deserialize(String json, Class<T> cls) {
            return gson(DEFAULT_DATE_FORMAT).fromJson(json, cls);
        }

        public <T> T deserialize(String json, JsonModel<T> typeToken) {
            return deserialize(json, typeToken, DEFAULT_DATE_FORMAT);
        }

        /**
         * A body of another shape gives null, so that a caller can read it again in the other shape
         * it may have (CustomerGetQuoteActivity: a quotation, else a "code|message" text).
         */
        public <T> T deserialize(String json, JsonModel<T> typeToken, String dateFormat) {
            try {
                return gson(dateFormat).fromJson(json, typeOf(typeToken));
            } catch (com.google.gson.JsonSyntaxException e) {
                return null;
            }
        }

        /** For a Gson type (new TypeToken<...>(){}.getType()), as SplashActivity and Main2Activity pass. */
        public <T> T deserialize(String json, java.lang.reflect.Type type) {
            return deserialize(json, type, DEFAULT_DATE_FORMAT);
        }

        public <T> T deserialize(String json, java.lang.reflect.Type type, String dateFormat) {
            return gson(dateFormat).fromJson(json, type);
        }

        public String serialize(Object object) {
            return serialize(object, DEFAULT_DATE_FORMAT);
        }

        public String serialize(Object object, String dateFormat) {
            return gson(dateFormat).toJson(object);
        }
    }
}

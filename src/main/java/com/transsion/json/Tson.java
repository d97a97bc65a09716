package com.transsion.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.transsion.json.annotations.TserializedName;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON to and from the SDK beans, through Gson. A field is named by its TserializedName, else by
 * itself. Bean properties are bound the bean way: a field that has a setter (setXxx) is set through
 * it, so a setter that derives other fields (e.g. BidBean.setAdm) takes part.
 */
public class Tson {

    private static final FieldNamingStrategy NAMING = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            TserializedName name = f.getAnnotation(TserializedName.class);
            // An empty name falls back to the field name, matching the annotation's default.
            return name != null && name.name().length() > 0 ? name.name() : f.getName();
        }
    };

    /**
     * HTML escaping is off, so characters such as <, > and = are written as they are.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(NAMING)
            .registerTypeAdapterFactory(new SetterFactory())
            .disableHtmlEscaping()
            .create();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** Wraps Gson's reading of the project's own beans to call their setters afterwards. */
    private static class SetterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Class<? super T> raw = type.getRawType();
            String name = raw.getName();
            // Returning null leaves primitives, arrays, enums, interfaces and platform or library
            // types to Gson's own adapters. Only the remaining classes get the setter pass.
            if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface()
                    || name.startsWith("java") || name.startsWith("android") || name.startsWith("com.google")) {
                return null;
            }
            // The delegate is the adapter Gson would use without this factory, so ordinary field
            // binding happens first.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // Read as a tree first, so the order of the JSON keys is still known when the
                    // setters run.
                    JsonElement tree = elements.read(in);
                    T bean = delegate.fromJsonTree(tree);
                    // A JSON null or a non-object value gets no setter pass.
                    if (bean != null && tree.isJsonObject()) {
                        callSetters(bean, raw, tree.getAsJsonObject());
                    }
                    return bean;
                }
            };
        }
    }

    /**
     * Binds the read values again in the order of the JSON keys: through the setter where the bean
     * has one, else straight to the field, so a later key is not undone by an earlier setter.
     */
    private static void callSetters(Object bean, Class<?> cls, JsonObject json) {
        Map<String, Field> fields = new HashMap<>();
        Map<String, Method> setters = new HashMap<>();
        // Walks up from the bean class. A subclass field hides a superclass field that has the
        // same JSON name.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                String key = NAMING.translateName(f);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || fields.containsKey(key)) {
                    continue;
                }
                fields.put(key, f);
                try {
                    // Must be a public method reachable from the bean class and take exactly the
                    // field's type: field count of type int needs setCount(int).
                    setters.put(key, cls.getMethod("set" + Character.toUpperCase(f.getName().charAt(0))
                            + f.getName().substring(1), f.getType()));
                } catch (NoSuchMethodException e) {
                    // no setter: the field is bound directly
                }
            }
        }
        // A bean without any setter keeps exactly what the delegate read.
        if (setters.isEmpty()) {
            return;
        }
        try {
            // Values are captured before any setter runs, so each key is bound with the value Gson
            // read even after an earlier setter changed that field.
            Map<String, Object> values = new HashMap<>();
            for (Map.Entry<String, Field> e : fields.entrySet()) {
                e.getValue().setAccessible(true);
                values.put(e.getKey(), e.getValue().get(bean));
            }
            // Only keys present in the JSON are bound again, in JSON order. Fields absent from the
            // JSON keep what the delegate and the setters left.
            for (String key : json.keySet()) {
                Field f = fields.get(key);
                if (f == null) {
                    continue;
                }
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, values.get(key));
                } else {
                    f.set(bean, values.get(key));
                }
            }
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by a setter, fails the whole
            // read.
            throw new IllegalStateException("Tson: binding " + cls.getName() + " failed", e);
        }
    }
}

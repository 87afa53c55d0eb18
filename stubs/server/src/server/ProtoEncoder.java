package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Part of the server stand-in (see StubServer), for its "$proto" answers: builds one of the app's
 * protobuf messages from a JSON record through its builder: a key k sets the field through setK
 * (or, for an array, addK per item); a JSON object nests the field's message; enum fields take
 * their name or number.
 */
final class ProtoEncoder {

    private ProtoEncoder() {
    }

    static byte[] encode(String className, JsonObject json) throws Exception {
        return build(Class.forName(className), json).toByteArray();
    }

    private static MessageLite build(Class<?> messageClass, JsonObject json) throws Exception {
        Object builder = messageClass.getMethod("newBuilder").invoke(null);
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String field = camel(entry.getKey());
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            if (value.isJsonArray()) {
                Method add = setter(builder.getClass(), "add" + field);
                for (JsonElement item : value.getAsJsonArray()) {
                    add.invoke(builder, convert(add.getParameterTypes()[0], item));
                }
            } else {
                Method set = setter(builder.getClass(), "set" + field);
                set.invoke(builder, convert(set.getParameterTypes()[0], value));
            }
        }
        return (MessageLite) builder.getClass().getMethod("build").invoke(builder);
    }

    /** The one-argument method of that name whose argument is not a builder. */
    private static Method setter(Class<?> builderClass, String name) throws NoSuchMethodException {
        for (Method method : builderClass.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !MessageLite.Builder.class.isAssignableFrom(method.getParameterTypes()[0])) {
                return method;
            }
        }
        throw new NoSuchMethodException(builderClass.getName() + "." + name);
    }

    private static Object convert(Class<?> type, JsonElement value) throws Exception {
        if (MessageLite.class.isAssignableFrom(type)) {
            return build(type, value.getAsJsonObject());
        }
        if (type.isEnum()) {
            if (value.getAsJsonPrimitive().isNumber()) {
                for (Method method : type.getMethods()) {
                    if (method.getName().equals("valueOf") && Modifier.isStatic(method.getModifiers())
                            && method.getParameterTypes()[0] == int.class) {
                        return method.invoke(null, value.getAsInt());
                    }
                }
            }
            return type.getMethod("valueOf", String.class).invoke(null, value.getAsString());
        }
        if (type == int.class) return value.getAsInt();
        if (type == long.class) return value.getAsLong();
        if (type == float.class) return value.getAsFloat();
        if (type == double.class) return value.getAsDouble();
        if (type == boolean.class) return value.getAsBoolean();
        if (type == ByteString.class) return ByteString.copyFromUtf8(value.getAsString());
        return value.getAsString();
    }

    /** "city_id" and "cityId" both give "CityId". */
    private static String camel(String key) {
        StringBuilder out = new StringBuilder();
        boolean up = true;
        for (char c : key.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                out.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return out.toString();
    }
}

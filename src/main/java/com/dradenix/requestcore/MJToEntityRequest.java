/*
 * Turns an answer body into the entity type M. It reads the body as text and parses it with one
 * shared Gson, using the Type that entityType() finds at runtime from the generic superclass
 * declarations of the concrete subclass. A blank body gives null instead of a parse.
 */
package com.dradenix.requestcore;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * A request whose JSON answer is parsed with gson into M, the entity type its subclass names.
 */
public abstract class MJToEntityRequest<M> extends MJBaseRequest<String, M> {

    private static final Gson GSON = new Gson();

    public MJToEntityRequest(String url) {
        super(url);
    }

    @Override
    protected M convert(ResponseBody body) throws Exception {
        String text = body.string();
        if (text.trim().isEmpty()) {
            return null;
        }
        return GSON.fromJson(text, entityType());
    }

    /** M as the subclasses bind it, following type variables up the class chain. */
    private Type entityType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        // Walks from the runtime class up to MJToEntityRequest, recording what each level binds
        // its parent's type variables to.
        while (c != null && c != MJToEntityRequest.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = sup instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) sup).getRawType() : (Class<?>) sup;
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    // Resolves a variable already bound lower down. Example: with B extends A<Foo>
                    // and A<T> extends MJToEntityRequest<T>, T maps to Foo first, so M then maps
                    // to Foo rather than to T.
                    while (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
            }
            c = raw;
        }
        Type m = bound.get(MJToEntityRequest.class.getTypeParameters()[0]);
        // If a level extends its parent raw, or M stays open, the result is null or a variable,
        // and the call fails here rather than handing Gson an unresolved type.
        if (m == null || m instanceof TypeVariable) {
            throw new IllegalStateException(getClass().getName() + " names no entity type");
        }
        return m;
    }
}

package com.google.gson.internal.a;

import com.google.gson.r;
import com.google.gson.stream.a;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reading goes straight to the delegate; writing may switch to an adapter for the value's runtime
 * class.
 */
final class m<T> extends r<T> {
  private final com.google.gson.e a_4;
  private final Type c;
  private final r<T> b;

  m(com.google.gson.e gson, r<T> delegate, Type type) {
    this.a_4 = gson;
    this.b = delegate;
    this.c = type;
  }

  @Override
  public T b(a in) {
    return b.b(in);
  }

  @Override public void a(com.google.gson.stream.b out, T value) throws IOException {
    // Order of preference for choosing type adapters
    // First preference: a type adapter registered for the runtime type
    // Second preference: a type adapter registered for the declared type
    // Third preference: reflective type adapter for the runtime type (if it is a sub class of the declared type)
    // Fourth preference: reflective type adapter for the declared type
    r chosen = b;
    Type runtimeType = a(c, value);
    // The comparison is by identity, so no lookup happens when the runtime class is the declared
    // class itself.
    if (runtimeType != c) {
      r runtimeTypeAdapter = a_4.a(com.google.gson.b.a.a(runtimeType));
      // i.a is the reflective adapter; an adapter of any other class counts as one registered for
      // that type.
      if (!(runtimeTypeAdapter instanceof i.a)) {
        // The user registered a type adapter for the runtime type, so we will use that
        chosen = runtimeTypeAdapter;
      } else if (!(b instanceof i.a)) {
        // The user registered a type adapter for Base class, so we prefer it over the
        // reflective type adapter for the runtime type
        chosen = b;
      } else {
        // Use the type adapter for runtime type
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.a(out, value);
  }

  // 根据值和声明类型，获取要使用的类型。
  private Type a(Type type, Object value) {
    // Null values and parameterised declared types keep the declared type, so type arguments are
    // not replaced by a raw class.
    if (value != null
        && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)) {
      type = value.getClass();
    }
    return type;
  }
}

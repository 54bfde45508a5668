/*
 * Builds reflective readers and writers for object types by walking each class's declared fields
 * up the superclass chain. The factory method a(gson, type) gathers a name-to-field map in
 * declaration order and pairs it with an instance creator in the nested class a. Each map entry is
 * a subclass of b that reads one JSON value into a field, writes the field's value, and decides
 * whether to write it at all. The excluder c decides, for each direction, whether a field is
 * bound. The naming object b_3 or a com.google.gson.a.c annotation picks the JSON names.
 */
package com.google.gson.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.b_2;
import com.google.gson.r;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过反射绑定对象声明字段的类型适配器工厂。
 */
public final class i implements s {

  /**
   * Its a(type) supplies the object whose a() creates each new instance during reading.
   */
  private final b_2 a_4;
  /**
   * translateName on this object gives a field's JSON name when the field has no
   * com.google.gson.a.c annotation.
   */
  private final com.google.gson.d b_3;
  private final com.google.gson.internal.c c;
  /**
   * Consulted only for fields that carry a com.google.gson.a.b annotation.
   */
  private final d d;
  /**
   * Its a(field) is called on every bound field before the field's type is resolved.
   */
  private final com.google.gson.internal.b.b e = com.google.gson.internal.b.b.a();

  public i(
      b_2 constructorConstructor, com.google.gson.d fieldNamingPolicy,
      com.google.gson.internal.c excluder, d jsonAdapterFactory) {
    this.a_4 = constructorConstructor;
    this.b_3 = fieldNamingPolicy;
    this.c = excluder;
    this.d = jsonAdapterFactory;
  }

  public boolean a(Field f, boolean serialize) {
    return a(f, serialize, c);
  }

  /**
   * A field passes only when the excluder rejects neither its declared type nor the field itself.
   * Both checks use the same direction flag.
   */
  static boolean a(Field f, boolean serialize, com.google.gson.internal.c excluder) {
    return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
  }

  /**
   * The first name is the one used for writing. For example, a() = "id" with alternates {"ID",
   * "_id"} gives ["id", "ID", "_id"].
   */
  private List<String> a(Field f) {
    com.google.gson.a.c annotation = f.getAnnotation(com.google.gson.a.c.class);
    if (annotation == null) {
      String name = b_3.translateName(f);
      return Collections.singletonList(name);
    }

    String name = annotation.a();
    String[] alternates = annotation.b();
    if (alternates.length == 0) {
      return Collections.singletonList(name);
    }

    List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
    fieldNames.add(name);
    for (String alternate : alternates) {
      fieldNames.add(alternate);
    }
    return fieldNames;
  }

  @Override
  public <T> r<T> a(com.google.gson.e gson, final com.google.gson.b.a<T> type) {
    Class<? super T> raw = type.a();

    // isAssignableFrom fails only for primitive classes (interfaces and arrays pass), so only
    // those get null here.
    if (!Object.class.isAssignableFrom(raw))
      return null; // no adapter for you

    // The creator is fetched now but only invoked when an object is read.
    com.google.gson.internal.f<T> constructor = a_4.a(type);
    return new a<T>(constructor, a(gson, type, raw));
  }

  private b a(final com.google.gson.e context, final Field field, final String name,
              final com.google.gson.b.a<?> fieldType, boolean serialize, boolean deserialize) {
    // On the read path, a null value is assigned only when this flag is false.
    final boolean isPrimitive = com.google.gson.internal.h.a((Type) fieldType.a());
    com.google.gson.a.b annotation = field.getAnnotation(com.google.gson.a.b.class);
    r typeAdapter = null;
    // An adapter from the annotation takes precedence over the one looked up from context.
    if (annotation != null) {
      typeAdapter = d.a(a_4, context, fieldType, annotation);
    }
    // On the write path, this decides whether the delegate is used directly or wrapped in m, which
    // may switch adapters based on the value's runtime class.
    final boolean jsonAdapterPresent = typeAdapter != null;
    if (typeAdapter == null) typeAdapter = context.a(fieldType);

    final r delegate = typeAdapter;
    return new b(name, serialize, deserialize) {
      @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and field type always agree
      @Override void a(com.google.gson.stream.b writer, Object value)
          throws IOException, IllegalAccessException {
        Object fieldValue = field.get(value);
        r typeAdapter = (jsonAdapterPresent) ? delegate
            : new m(context, delegate, fieldType.b());
        typeAdapter.a(writer, fieldValue);
      }

      @Override void a(com.google.gson.stream.a reader, Object value)
          throws IllegalAccessException {
        Object fieldValue = delegate.b(reader);
        // For a flagged field, a null read leaves the value the instance already holds.
        if (fieldValue != null || !isPrimitive) {
          field.set(value, fieldValue);
        }
      }
      @Override public boolean a(Object value) throws IllegalAccessException {
        // i is the serialize flag given to this bound field, so read-only alternate names are
        // never written.
        if (!i) return false;
        Object fieldValue = field.get(value);
        return fieldValue != value; // avoid recursion for example for Throwable.cause
      }
    };
  }

  private Map<String, b> a(
      com.google.gson.e context, com.google.gson.b.a<?> type, Class<?> raw) {
    Map<String, b> result = new LinkedHashMap<String, b>();
    // An interface yields an empty map, so reading skips every name and writing produces an empty
    // object.
    if (raw.isInterface()) {
      return result;
    }

    // Kept unchanged for the error message while typeToken moves up the hierarchy.
    Type declaredType = type.b();
    com.google.gson.b.a<?> typeToken = type;
    // Subclass fields are inserted first, and LinkedHashMap keeps that order for writing.
    while (raw != Object.class) {
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields) {
        boolean serialize = a(field, true);
        boolean deserialize = a(field, false);
        if (!serialize && !deserialize) {
          continue;
        }
        e.a(field);
        // Resolves the field's generic type against the current type token and raw class, so type
        // variables bound by a subclass are carried into the field type.
        Type fieldType = $Gson$Types.a(typeToken.b(), raw, field.getGenericType());
        List<String> fieldNames = a(field);
        b previous = null;
        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
          String name = fieldNames.get(i);
          if (i != 0) serialize = false; // only serialize the default name
          b boundField = a(context, field, name,
              com.google.gson.b.a.a(fieldType), serialize, deserialize);
          // put returns any entry already stored under the name. Only the first such clash is kept
          // for the error.
          b replaced = result.put(name, boundField);
          if (previous == null) previous = replaced;
        }
        // Any clash throws, including a subclass field and a superclass field that both map to
        // "id".
        if (previous != null) {
          throw new IllegalArgumentException(declaredType
              + " declares multiple JSON fields named " + previous.h);
        }
      }
      // The superclass is resolved against the current token, so type arguments flow down to the
      // next level's fields.
      typeToken = com.google.gson.b.a.a($Gson$Types.a(typeToken.b(), raw, raw.getGenericSuperclass()));
      raw = typeToken.a();
    }
    return result;
  }

  /**
   * h is the JSON name, i the write flag and j the read flag.
   */
  static abstract class b {
    final String h;
    final boolean i;
    final boolean j;

    protected b(String name, boolean serialized, boolean deserialized) {
      this.h = name;
      this.i = serialized;
      this.j = deserialized;
    }
    abstract void a(com.google.gson.stream.a reader, Object value)
        throws IllegalAccessException;
    abstract void a(com.google.gson.stream.b writer, Object value)
        throws IOException, IllegalAccessException;
    abstract boolean a(Object value) throws IllegalAccessException;
  }

  public static final class a<T> extends r<T> {
    private final com.google.gson.internal.f<T> a;
    private final Map<String, b> b;

    a(com.google.gson.internal.f<T> constructor, Map<String, b> boundFields) {
      this.a = constructor;
      this.b = boundFields;
    }

    @Override public T b(com.google.gson.stream.a in) {
      if (in.f() == JsonToken.NULL) {
        in.j();
        return null;
      }

      // The instance exists before any member is read, so each bound field sets its value directly
      // on it.
      T instance = a.a();

      try {
        in.c();

        while (in.e()) {
          String name = in.g();
          b field = b.get(name);
          // Unknown names, and names whose field is not readable, are passed to in.n() instead of
          // being bound.
          if (field == null || !field.j) {
            in.n();
          } else {
            field.a(in, instance);
          }
        }
      } catch (IllegalStateException e) {
        throw new JsonSyntaxException(e);
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
      in.d();
      return instance;
    }

    @Override public void a(com.google.gson.stream.b out, T value) throws IOException {
      if (value == null) {
        out.f();
        return;
      }

      out.d();
      try {
        for (b boundField : b.values()) {
          // Writing the name and then the value only when a(value) returns true keeps skipped
          // fields out of the output entirely.
          if (boundField.a(value)){
            out.a(boundField.h);
            boundField.a(out, value);
          }
        }
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
      out.e();
    }
  }
}

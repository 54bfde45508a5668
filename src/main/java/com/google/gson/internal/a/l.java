/*
 * Reads through deserializer c and writes through serializer b when each is present; otherwise the
 * call goes to a delegate that is fetched from gson once and cached in g. The nested factory b
 * creates an l for each requested type that matches its token. It passes itself as skipPast, so
 * the delegate lookup a.a(e, d) receives this factory as its first argument.
 */
package com.google.gson.internal.a;

import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.r;
import com.google.gson.s;

import java.io.IOException;

/**
 * 使用序列化器或反序列化器的类型适配器；缺少时交给委托适配器处理。
 */
public final class l<T> extends r<T> {
  private final q<T> b;
  private final com.google.gson.j<T> c;
  final com.google.gson.e a;
  private final com.google.gson.b.a<T> d;
  private final s e;
  /**
   * Passed as the context argument to both the serializer and the deserializer.
   */
  private final l<T>.a f = new a();
  /** The delegate is lazily created because it may not be needed. */
  private r<T> g;

  public l(q<T> serializer, com.google.gson.j<T> deserializer,
           com.google.gson.e gson, com.google.gson.b.a<T> typeToken, s skipPast) {
    this.b = serializer;
    this.c = deserializer;
    this.a = gson;
    this.d = typeToken;
    this.e = skipPast;
  }

  @Override public T b(com.google.gson.stream.a in) {
    if (c == null) {
      return b().b(in);
    }
    // The whole value is first read into a tree. When l() reports true, null is returned without
    // calling the deserializer.
    com.google.gson.k value = com.google.gson.internal.i.a(in);
    if (value.l()) return null;
    return c.a(value, d.b(), f);
  }

  @Override public void a(com.google.gson.stream.b out, T value) throws IOException {
    q<T> s = b;
    if (s == null) {
      b().a(out, value);
      return;
    }
    if (value == null) {
      out.f();
      return;
    }
    // The serializer builds a tree, and internal.i.a then writes that tree to out.
    com.google.gson.internal.i.a(s.a(value, d.b(), f), out);
  }

  private r<T> b() {
    r<T> delegate = g;
    // The first call stores the lookup result, and later calls reuse it.
    return delegate != null ? delegate : (g = a.a(e, d));
  }

  public static s a(com.google.gson.b.a<?> exactType, Object typeAdapter) {
    // True when the token's type is its own raw class. For example, a token for String gives true,
    // while one for List<String> gives false.
    boolean matchRawType = exactType.b() == exactType.a();
    return new b(typeAdapter, exactType, matchRawType, null);
  }

  private final class a implements com.google.gson.i, p {
  }

  private static final class b implements s {
    private final com.google.gson.b.a<?> a;
    private final boolean b;
    private final Class<?> c;
    private final q<?> d;
    private final com.google.gson.j<?> e;

    b(Object typeAdapter, com.google.gson.b.a<?> typeToken,
      boolean matchRawType, Class<?> hierarchyType) {
      // One adapter object may implement both interfaces and fill both fields. a_2.a receives
      // whether at least one of them was found.
      d = typeAdapter instanceof q
          ? (q<?>) typeAdapter
          : null;
      e = typeAdapter instanceof com.google.gson.j
          ? (com.google.gson.j<?>) typeAdapter
          : null;
      com.google.gson.internal.a_2.a(d != null || e != null);
      this.a = typeToken;
      this.b = matchRawType;
      this.c = hierarchyType;
    }

    @SuppressWarnings("unchecked") // guarded by the type check below
    @Override public <T> r<T> a(com.google.gson.e gson, com.google.gson.b.a<T> type) {
      // With a token, a type matches either when it equals the token or, if matchRawType is set,
      // when the token's type equals the requested raw class. Without a token, any subclass of c
      // matches.
      boolean matches = a != null
          ? a.equals(type) || b && a.b() == type.a()
          : c.isAssignableFrom(type.a());
      return matches
          ? new l<T>((q<T>) d, (com.google.gson.j<T>) e, gson, type, this)
          : null;
    }
  }
}

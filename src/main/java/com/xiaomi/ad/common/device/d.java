/*
 * Resolves a device id once per process and returns it from a lazily created singleton. The
 * constructor loads a class by name, creates an instance, finds a public method on it that takes a
 * Context, and resolves the id straight away into e. Resolution first reads the store object i.
 * Only when that store has no value is the method invoked, and its answer is written back to the
 * store. a() then just returns e.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.i;

import java.lang.reflect.Method;

import runtime.support.strings.decode.core.StringDecoder;
import runtime.support.strings.decode.core.StringDecoder2;

/**
 * Reads a device id through a reflectively loaded class and caches it in preferences.
 */

public class d {

  public static final String f = null;

  public static volatile d g;

  public static final String h = null;

  public static final String i = null;

  public static final String j = null;
  public i d;
  public Class<?> b;
  public Object a;
  public Method c;
  public String e;

  public d(Context context) {
    String className = StringDecoder.limit(new byte[]{}, 15);
    // Any failure is swallowed and leaves b and a null. getMethod on a null class then throws
    // inside a(Class, ...), which makes c null.
    try {
      b = Class.forName(className);
      a = b.newInstance();
    } catch (Exception e) {
    }

    c = a(b, StringDecoder2.decode(new byte[]{}, 248), Context.class);
    e = a(context);
  }

  private Method a(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
    try {
      return clazz.getMethod(methodName, parameterTypes);
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Uses double-checked locking on the volatile field. Only the Context given on the first call
   * builds the instance; later calls ignore their argument.
   */
  public static d b(Context context) {
    if (g == null) {
      synchronized (d.class) {
        if (g == null) {
          g = new d(context);
        }
      }
    }
    return g;
  }

  private i c(Context context) {
    if (d == null) {
      // Created on first use from the application context and reused afterwards.
      d = new i(context.getApplicationContext(), StringDecoder.limit(new byte[]{}, 192));
    }
    return d;
  }

  // Returns the cached id, or asks the loaded class once and caches its answer.
  private String a(Context context) {
    if (context == null) {
      return null;
    }

    String id = c(context).a(StringDecoder2.decode(new byte[]{}, 162), (String) null);
    if (id == null) {
      // Whatever comes back, including a fallback constant, is stored. Later instances therefore
      // read it instead of invoking the method again.
      id = a(context, c);
      c(context).b(StringDecoder.limit(new byte[]{}, 172), id);
    }

    // One particular value is reported as null rather than as an id.
    if (TextUtils.equals(id, StringDecoder2.decode(new byte[]{}, 150))) {
      return null;
    }
    return id;
  }

  private String a(Context context, Method method) {
    // Returns one fallback constant when the invocation throws or returns something other than a
    // String, and a different constant when the instance or the method is missing.
    if (a != null && method != null) {
      try {
        Object value = method.invoke(a, context);
        if (value instanceof String) {
          return (String) value;
        }
      } catch (Exception e) {
        MLog.e(StringDecoder.limit(new byte[]{}, 225), StringDecoder2.decode(new byte[]{}, 5), e);
      }
      return StringDecoder.limit(new byte[]{}, 166);
    }
    return StringDecoder.limit(new byte[]{}, 153);
  }

  public String a() {
    return e;
  }
}

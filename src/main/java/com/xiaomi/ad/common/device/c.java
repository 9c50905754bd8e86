package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.l;

import runtime.support.strings.decode.core.StringDecoder;

/**
 * Provides the device id held by {@link d}.
 */
public class c extends a {

  public static final String a = null;

  public static final String b = null;

  /**
   * Returns true if both looked-up values are non-empty.
   */
  public static boolean a() {
    return !TextUtils.isEmpty(l.a(StringDecoder.limit(new byte[]{}, 178)))
        && !TextUtils.isEmpty(l.a(StringDecoder.limit(new byte[]{}, 149)));
  }

  @Override
  public String a(Context context) {
    return d.b(context).a();
  }

}

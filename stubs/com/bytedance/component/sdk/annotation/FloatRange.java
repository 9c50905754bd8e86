// Stand-in for the animation library inside an outside ad SDK, which this slice cannot hold: the few
// members that the copied layer com.xiaomi.ad.mediation.sdk.GroupLayer uses, in plain working form.
package com.bytedance.component.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface FloatRange {
    double from();

    double to();
}

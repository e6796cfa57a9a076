package com.belvara.xoom.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to a view of the root layout: value is the view id; when it is 0 the field's name is
 * the id name. font names a file in the asset font folder, applied to the bound view.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface UI {
  int value() default 0;

  String font() default "";
}

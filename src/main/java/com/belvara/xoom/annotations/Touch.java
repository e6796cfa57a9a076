/*
 * Runtime method annotation with the same members as Click: view IDs, date and time offsets, a
 * keyboard flag, auto-reset and a theme ID, with defaults of 0, true or false.
 */
package com.belvara.xoom.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Touch {
  int[] viewID();

  boolean isEnableKeyboard() default true;

  int addMonth() default 0;

  int addYear() default 0;

  int addDay() default 0;

  int addHour() default 0;

  int addMinute() default 0;

  boolean autoReset() default false;

  int themeID() default 0;
}

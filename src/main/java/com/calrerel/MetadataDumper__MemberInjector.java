/*
 * Toothpick member injector for MetadataDumper that sets its package-private config field from the
 * given scope.
 */
package com.calrerel;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "unused"
})
public final class MetadataDumper__MemberInjector implements MemberInjector<com.calrerel.MetadataDumper> {
  @Override
  public void inject(com.calrerel.MetadataDumper target, Scope scope) {
    target.config = scope.getInstance(com.core.AppConfig.class);
  }
}

/*
 * Lists the passwordless types with the integer each one carries on the wire.
 */
package com.drarorio.api.v3.definition.services;

import org.apache.thrift.TEnum;

public enum PasswordlessType implements TEnum {
  SMS(0),
  EMAIL(1);

  private final int value;

  private PasswordlessType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return this.value;
  }

  public static PasswordlessType findByValue(int value) {
    switch(value) {
    case 0:
      return SMS;
    case 1:
      return EMAIL;
    // Unknown numbers give null, which the struct readers leave as an unset field.
    default:
      return null;
    }
  }
}

/*
 * Joins a Thrift call with the callback that receives its result.
 */
package com.alvanex.callback;

public interface ResultCallback<T> extends ThriftCall<T>, Callback<T> {

}

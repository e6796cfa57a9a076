/*
 * Callback contract that passes an ApiEvent together with an untyped data object.
 */
package com.quanerio;

interface ResultDelivery {
    void deliver(final ApiEvent event, final Object data);
}

/*
 * Single-method callback that receives one result of type T. AppUtil calls it on its worker
 * thread.
 */
package com.dalderen.dynamicisland.util;

public interface Callback<T>
{
    void call(T o);
}

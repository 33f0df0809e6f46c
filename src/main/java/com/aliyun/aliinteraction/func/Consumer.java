/*
 * Single-argument action, used by Observable to call each listener.
 */
package com.aliyun.aliinteraction.func;

public interface Consumer<T> {

    void accept(T t);
}

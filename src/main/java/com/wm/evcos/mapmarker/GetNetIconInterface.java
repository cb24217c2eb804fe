package com.wm.evcos.mapmarker;

/**
 * A single-method callback that hands back a loaded value of type T.
 */
public interface GetNetIconInterface<T> {
    void GetNetIconCallback(T bd);
}

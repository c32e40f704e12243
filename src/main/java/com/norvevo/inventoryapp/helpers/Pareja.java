/*
 * Mutable, serializable holder of two untyped values; callers must cast what the getters return.
 * Serializing succeeds only if both values are serializable too.
 */
package com.norvevo.inventoryapp.helpers;

import java.io.Serializable;

/**
 * Par de valores (por ejemplo ubicacion y cantidad de CustomDialogOne).
 */
public class Pareja implements Serializable {
    private Object first;
    private Object second;

    public Pareja(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public void setFirst(Object first) {
        this.first = first;
    }

    public Object getSecond() {
        return second;
    }

    public void setSecond(Object second) {
        this.second = second;
    }
}

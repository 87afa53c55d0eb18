package com.dradenix.mjad.base.adskip;

import java.io.Serializable;

/**
 * One step of an ad's multi-level jump: the object for this step and the step after it (null at
 * the last step).
 */
public class LinkNode<T> implements Serializable {
    private final T obj;
    private LinkNode<T> next;

    public LinkNode(T obj) {
        this.obj = obj;
    }

    public T getObj() {
        return obj;
    }

    public LinkNode<T> getNext() {
        return next;
    }

    public void setNext(LinkNode<T> next) {
        this.next = next;
    }
}

package com.dradenix.api;

/**
 * Marks an interface that one module offers the others through APIManager.
 */
public interface IAPI {
}

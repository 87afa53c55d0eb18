package com.dradenix.credit.util

import androidx.lifecycle.Observer

/** An observer that hands on only non-null values. */
fun <T> nonNullObserver(block: (T) -> Unit): Observer<T> = Observer { value ->
    if (value != null) {
        block(value)
    }
}

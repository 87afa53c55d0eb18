package com.dradenix.postcard.domian;

/** An order can no longer be paid or changed: the pages showing it close. */
public class OrderDisabledEvent {
}

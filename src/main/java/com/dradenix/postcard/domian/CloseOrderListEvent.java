package com.dradenix.postcard.domian;

/** An order page was left for good: the order list under it closes too. */
public class CloseOrderListEvent {
}

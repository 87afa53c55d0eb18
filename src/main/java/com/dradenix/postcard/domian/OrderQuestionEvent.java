package com.dradenix.postcard.domian;

/** The user's question about an order was sent: the order list shows it. */
public class OrderQuestionEvent {
}

package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** The user's postcard orders, newest first. */
public class OrderListResult extends MJBaseRespRc {
    public List<Order> order_list;

    public static class Order implements Serializable {
        public String order_no;
        /** What the order stands at, in words. */
        public String status_desc;
        public int postcard_count;
        /** The price paid or to pay, in fen. */
        public int order_money;
        public String create_time;
    }
}

package com.dradenix.newmember.personal.event;

import com.dradenix.http.member.entity.MemberFunction;

import java.util.List;

/** The member moved their functions: the list in its new order. */
public class EventBusFunctionMove {
    public final List<MemberFunction> mList;

    public EventBusFunctionMove(List<MemberFunction> list) {
        mList = list;
    }
}

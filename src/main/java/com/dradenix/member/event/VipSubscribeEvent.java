package com.dradenix.member.event;

/** Posted when a member adds or removes a subscription. */
public class VipSubscribeEvent {
}

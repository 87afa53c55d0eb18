package com.dradenix.mjpersonalmodule.data

/**
 * 隐藏我关注栏目所有小红点事件
 */
class PersonalHideBadgeEvent

package com.dradenix.credit.data

/** The credit task lists: daily tasks, achievements and stage tasks, by their type value. */
enum class CreditTaskListType(val typeValue: Int) {
    DAILY(1),
    ACHIEVEMENT(2),
    STAGE(3);

    companion object {
        fun fromTypeValue(typeValue: Int): CreditTaskListType? = values().firstOrNull { it.typeValue == typeValue }
    }
}

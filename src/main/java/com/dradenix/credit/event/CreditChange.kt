package com.dradenix.credit.event

/** The user's credit tasks changed (some were counted as done). */
class CreditChange

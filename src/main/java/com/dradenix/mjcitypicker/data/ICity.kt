package com.dradenix.mjcitypicker.data

/**
 * A province, city or area of the picker, as its list shows it.
 */
interface ICity {
    val name: String
}

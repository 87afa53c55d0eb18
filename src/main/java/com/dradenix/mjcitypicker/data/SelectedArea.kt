package com.dradenix.mjcitypicker.data

/**
 * 选择的地区
 */
data class SelectedArea(val city: City, val area: Area)

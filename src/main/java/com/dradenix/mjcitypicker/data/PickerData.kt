/*
 * Holds the province list with the starting province, city and area and their positions.
 * selectedArea may be null, and INVALID_POSITION is -1, the same value the adapter uses for no
 * selection.
 */
package com.dradenix.mjcitypicker.data

/**
 * 默认页面需要显示的数据
 */
data class PickerData(
    val provinces: List<Province>,
    val selectedProvince: Province,
    val selectedCity: City,
    val selectedArea: Area?,
    val defaultProvincePosition: Int,
    val defaultCityPosition: Int,
    val defaultAreaPosition: Int
) {
    companion object {
        const val INVALID_POSITION = -1
    }
}

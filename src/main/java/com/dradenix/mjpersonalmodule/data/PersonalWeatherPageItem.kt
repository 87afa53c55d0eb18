/*
 * Groups the grid items of one page with the height they fill.
 */
package com.dradenix.mjpersonalmodule.data

class PersonalWeatherPageItem(val list: List<IPersonalGridItem>,
                              // list占用的总高度
                              val pageHeight: Int)

/*
 * Strategy that adds nothing to BaseView8006ViewUpdateStrategy and inherits all its behavior.
 */
package com.dradenix.appwidget.widget_2019

class View8006_01ViewUpdateStrategy : BaseView8006ViewUpdateStrategy() {

}

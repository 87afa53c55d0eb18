package com.dradenix.dialog.type;

public enum ETypeDialog {
    DEFAULT, CUSTOM, CUSTOM_FANCY, CONSTELLATION, DOUBLE_WHEEL, INPUT, LOADING, LOCATION, MULTI_BUTTON
}

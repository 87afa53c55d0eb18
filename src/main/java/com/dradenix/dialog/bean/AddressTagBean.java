package com.dradenix.dialog.bean;

/**
 * A city in the address dialog's grid.
 */
public class AddressTagBean {
    public int id;
    public String cityName;
    public boolean isSelect;
}

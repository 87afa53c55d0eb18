package com.dradenix.skinshop.entiy;

/** Posted when a skin package from the SD card has been installed. */
public class SkinInstallEvent {
}

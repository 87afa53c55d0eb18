package com.dradenix.mjweather;

/**
 * Posted by the splash (TableScreenFragment) when its permission step is over: MainActivity then
 * goes on with the start. It tells which permission groups the app holds.
 */
public class PermissionChangeEvent {
    public final Permissions permissions;

    public PermissionChangeEvent(Permissions permissions) {
        this.permissions = permissions;
    }

    public static class Permissions {
        public final boolean hasStorage;
        public final boolean hasPhone;
        public final boolean hasLocation;

        public Permissions(boolean hasStorage, boolean hasPhone, boolean hasLocation) {
            this.hasStorage = hasStorage;
            this.hasPhone = hasPhone;
            this.hasLocation = hasLocation;
        }
    }
}

package com.dradenix.tool.permission;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EasyPermissionsTest {

    static class Host implements EasyPermissions.PermissionCallbacks {
        final List<String> calls = new ArrayList<>();

        @AfterPermissionGranted(7)
        void again() {
            calls.add("again");
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            calls.add("granted " + perms.size());
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            calls.add("denied " + perms);
        }
    }

    @Test
    public void theMarkedMethodRunsOnlyWhenAllOfItsRequestWasGranted() {
        String[] perms = {"a", "b"};
        int ok = PackageManager.PERMISSION_GRANTED;
        int no = PackageManager.PERMISSION_DENIED;

        Host host = new Host();
        EasyPermissions.onRequestPermissionsResult(7, perms, new int[]{ok, no}, host);
        assertEquals(List.of("granted 1", "denied [b]"), host.calls);

        host.calls.clear();
        EasyPermissions.onRequestPermissionsResult(8, perms, new int[]{ok, ok}, host);
        assertEquals(List.of("granted 2"), host.calls);

        host.calls.clear();
        EasyPermissions.onRequestPermissionsResult(7, perms, new int[]{ok, ok}, host);
        assertEquals(List.of("granted 2", "again"), host.calls);
    }
}

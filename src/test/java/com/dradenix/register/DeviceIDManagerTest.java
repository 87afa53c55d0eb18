/*
 * Registers a device through DeviceIDManager.INSTANCE against StubServer, whose address goes into
 * the mj.server property. The stored user id and registration time in ProcessPrefer are cleared
 * first, because they persist across tests.
 */
package com.dradenix.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.preferences.ProcessPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The weather update needs a device id: registration through the server stand-in keeps one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIDManagerTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("mj.server", server.url());
        // the preference is shared by the app's processes and outlives a test
        new ProcessPrefer().setUserID("");
        new ProcessPrefer().setRegTime(0);
    }

    @After
    public void stopServer() {
        server.stop();
        // Removes the address so that later tests do not point at the stopped server.
        System.clearProperty("mj.server");
    }

    @Test
    public void registrationKeepsTheServersId() {
        assertFalse(DeviceIDManager.INSTANCE.hasDeviceID());
        // The blocking registration returns true and stores the server's id and a positive
        // registration time in ProcessPrefer.
        assertTrue(DeviceIDManager.INSTANCE.registerDeviceSync());
        assertEquals("86000001", new ProcessPrefer().getUserID());
        assertTrue(new ProcessPrefer().getRegTime() > 0);
    }

    @Test
    public void failedRegistrationLeavesNoId() {
        // Stopping the server before the call means the request cannot connect, so registration
        // returns false and stores no id.
        server.stop();
        assertFalse(DeviceIDManager.INSTANCE.registerDeviceSync());
        assertFalse(DeviceIDManager.INSTANCE.hasDeviceID());
    }
}

package com.dradenix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastToolTest {

    @Test
    public void aToastAskedForOffTheMainThreadShowsOnIt() throws Exception {
        Thread worker = new Thread(() -> ToastTool.showToast("saved"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTextShowsNothing() {
        ToastTool.showToast("");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }
}

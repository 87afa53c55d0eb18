package com.dradenix.tool.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MJThreadManagerTest {

    @Test
    public void workRunsOnThePoolOfTheTypeAsked() throws Exception {
        for (ThreadType type : ThreadType.values()) {
            AtomicReference<String> name = new AtomicReference<>();
            AtomicReference<Integer> priority = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.BACKGROUND) {
                @Override
                public void run() {
                    name.set(Thread.currentThread().getName());
                    priority.set(android.os.Process.getThreadPriority(android.os.Process.myTid()));
                    done.countDown();
                }
            }, type);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertTrue(name.get(), name.get().startsWith("MJ-" + type.name() + "-"));
            assertEquals(ThreadPriority.BACKGROUND.getValue(), (int) priority.get());
        }
    }

    @Test
    public void eventWorkKeepsItsOrder() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(50);
        for (int i = 0; i < 50; i++) {
            final int n = i;
            MJPools.executeWithMJThreadPool(() -> {
                order.add(n);
                done.countDown();
            }, ThreadType.EVENT, ThreadPriority.NORMAL);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++) {
            assertEquals(i, (int) order.get(i));
        }
    }

    @Test
    public void asyncTaskWorksInBackgroundAndPostsOnMain() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<String> posted = new AtomicReference<>();
        CountDownLatch background = new CountDownLatch(1);
        MJAsyncTask<String, Void, String> task = new MJAsyncTask<String, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected String doInBackground(String... params) {
                worker.set(Thread.currentThread());
                background.countDown();
                return params[0] + "!";
            }

            @Override
            protected void onPostExecute(String result) {
                assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                posted.set(result);
            }
        };
        task.execute(ThreadType.CPU_THREAD, "done");
        assertTrue(background.await(5, TimeUnit.SECONDS));
        assertEquals("done!", task.get());
        // The result is posted to the main thread once the worker has finished.
        for (int i = 0; i < 100 && posted.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotEquals(Looper.getMainLooper().getThread(), worker.get());
        assertEquals("done!", posted.get());
        assertEquals(MJAsyncTask.Status.FINISHED, task.getStatus());
    }

    @Test
    public void cancelledTaskGetsOnCancelledInsteadOfOnPostExecute() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<>();
        MJAsyncTask<Void, Void, String> task = new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected String doInBackground(Void... params) {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    // cancelled
                }
                return "result";
            }

            @Override
            protected void onPostExecute(String result) {
                outcome.set("post");
            }

            @Override
            protected void onCancelled() {
                outcome.set("cancelled");
            }
        };
        task.execute(ThreadType.IO_THREAD);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(task.cancel(true));
        release.countDown();
        ShadowLooper.idleMainLooper();
        assertTrue(task.isCancelled());
        assertEquals("cancelled", outcome.get());
    }

    @Test(expected = IllegalStateException.class)
    public void aTaskRunsOnlyOnce() {
        MJAsyncTask<Void, Void, Void> task = new MJAsyncTask<Void, Void, Void>(ThreadPriority.LOW) {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };
        task.execute(ThreadType.NORMAL_THREAD);
        assertFalse(task.getStatus() == MJAsyncTask.Status.PENDING);
        task.execute(ThreadType.NORMAL_THREAD);
    }
}

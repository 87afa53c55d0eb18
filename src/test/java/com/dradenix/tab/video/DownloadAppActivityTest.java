/*
 * Checks how the download page handles a package URL. With the system downloads provider installed
 * and storage mounted, the page queues a DownloadManager request; without them, it opens the
 * browser page with the URL and finishes. The completion tests find the id of their own queued
 * request, broadcast download-complete intents for that id and for a different one, and read the
 * latest toast to see which completion, and which status, counts as done.
 */
package com.dradenix.tab.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.dradenix.tab.video.ui.DownloadAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Download app: the package is fetched by the system downloader, or opened in the browser without one. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppActivityTest {

    private static final String URL = "https://dl.weather-app.example/apk/video-app.apk";

    private static Intent intent() {
        return intent(URL);
    }

    private static Intent intent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), DownloadAppActivity.class)
                .putExtra(DownloadAppActivity.EXTRA_DATA_DOWNLOAD_URL, url)
                .putExtra(DownloadAppActivity.EXTRA_DATA_DOWNLOAD_NAME, "video-app.apk");
    }

    /**
     * Sends the completion broadcast for id and idles the main looper so the page's receiver runs
     * before the caller reads the toast.
     */
    private static void downloaded(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withTheSystemDownloaderThePackageIsQueued() {
        // Installing the downloads provider package and mounting storage are what make the page
        // use the system downloader.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Robolectric.buildActivity(DownloadAppActivity.class, intent()).setup();
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = null;
        // Tries ids 0 to 3 and keeps the first one that returns a request.
        for (long id = 0; id < 4 && request == null; id++) {
            request = shadow.getRequest(id);
        }
        assertEquals(URL, shadowOf(request).getUri().toString());
    }

    @Test
    public void withoutTheSystemDownloaderThePageOpensInTheBrowser() {
        // Neither the provider package nor mounted storage is set here, so the page takes the
        // browser path.
        DownloadAppActivity activity = Robolectric.buildActivity(DownloadAppActivity.class, intent()).setup().get();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dradenix.webview.BrowserActivity", started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("target_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherDownloadFinishingFirstIsNotTakenForThisOne() {
        // The query part of the URL only makes the request findable by its exact URL.
        ShadowDownloadManager.ShadowRequest request = shadowOf(startDownload("https://dl.weather-app.example/apk/video-app.apk?from=watch"));
        String done = RuntimeEnvironment.getApplication().getString(R.string.download_done);
        // A completion for a different id must not produce the done toast.
        downloaded(ownId + 1);
        assertNotEquals(done, ShadowToast.getTextOfLatestToast());

        // The done toast appears only after the request's status is set to successful and its own
        // id is broadcast.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        downloaded(ownId);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadIsNotReportedDone() {
        // A failed status on this page's own id must not give the done toast.
        shadowOf(startDownload("https://dl.weather-app.example/apk/video-app.apk?from=list")).setStatus(DownloadManager.STATUS_FAILED);
        downloaded(ownId);
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.download_done), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Set by startDownload to the id of the request matching its URL, and used afterwards by the
     * completion tests.
     */
    private long ownId;

    /** Opens the page with the system downloader present; the request it queued for url. */
    private DownloadManager.Request startDownload(String url) {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(DownloadAppActivity.class, intent(url)).setup();
        ShadowDownloadManager shadow = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Scans ids 0 to 7 and returns on the first request whose URI equals url, leaving ownId at
        // that id.
        for (ownId = 0; ownId < 8; ownId++) {
            DownloadManager.Request request = shadow.getRequest(ownId);
            if (request != null && url.equals(shadowOf(request).getUri().toString())) {
                return request;
            }
        }
        // Reached when none of ids 0 to 7 holds a request for url.
        throw new AssertionError("no request for " + url);
    }
}

/*
 * One shared instance fetches a request's url into its localPath through the HTTP client of
 * RequestManagerCenter. startDownloadSync runs on the caller's thread, startDownload on a pool
 * thread; both go through download, which reports progress and server refusals to the request's
 * listeners as it goes. The body is written to localPath plus ".tmp" and renamed over the target
 * only after the whole stream has been read.
 */
package com.dradenix.download;

import com.dradenix.requestcore.RequestManagerCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches files through the app's HTTP client. The file is written beside its target and moved in
 * place only when complete, so a failed download leaves no partial file.
 */
public class MJDownLoadManager {
    private static final MJDownLoadManager INSTANCE = new MJDownLoadManager();
    /**
     * Two threads, so at most two downloads run at once; later ones queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static MJDownLoadManager getInstance() {
        return INSTANCE;
    }

    /** Blocks until the file is in place (true) or the server refused it (false). */
    public boolean startDownloadSync(MJDownloadRequest request) throws IOException {
        return download(request);
    }

    /** Downloads on a worker thread and reports to the request's listeners. */
    public void startDownload(final MJDownloadRequest request) {
        // A false result needs no report here: download has already told the listeners of a server
        // refusal, and it tells no one when url or path is missing. IOExceptions reach the
        // listeners as a failure with code -1.
        executor.execute(() -> {
            try {
                if (download(request)) {
                    for (MJDownloadStatusListener l : request.listeners) l.onDownloadComplete(request);
                }
            } catch (IOException e) {
                for (MJDownloadStatusListener l : request.listeners) l.onDownloadFailed(request, -1, e.getMessage());
            }
        });
    }

    private boolean download(MJDownloadRequest request) throws IOException {
        // Without a url or a path nothing is fetched and no listener is told.
        if (request.url == null || request.localPath == null) {
            return false;
        }
        File target = new File(request.localPath);
        File parent = target.getParentFile();
        // The exists check comes first because mkdirs returns false for a folder that is already
        // there.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(request.localPath + ".tmp");
        Request call = new Request.Builder().url(request.url).build();
        try (Response response = RequestManagerCenter.getInstance().getClient().newCall(call).execute()) {
            ResponseBody body = response.body();
            // A non-success status or a missing body reports the HTTP code and message and leaves
            // the file system untouched.
            if (!response.isSuccessful() || body == null) {
                for (MJDownloadStatusListener l : request.listeners) l.onDownloadFailed(request, response.code(), response.message());
                return false;
            }
            // contentLength is -1 when the server sends no length; the percentage then stays 0.
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    for (MJDownloadStatusListener l : request.listeners) {
                        // The percentage is computed in long: 4096 of 8192 bytes gives 409600 /
                        // 8192 = 50.
                        l.onProgress(request, done, total, total > 0 ? (int) (done * 100 / total) : 0);
                    }
                }
            }
        } catch (IOException e) {
            // Any I/O error while fetching or writing deletes the partial temp file before it is
            // rethrown.
            temp.delete();
            throw e;
        }
        // && binds tighter than ||, so this fails when an existing target can't be deleted or when
        // the rename fails; either way the temp file is removed.
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
        return true;
    }
}

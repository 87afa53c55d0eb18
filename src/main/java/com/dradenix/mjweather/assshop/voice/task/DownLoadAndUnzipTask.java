/*
 * Downloads a zip archive from `url` into `saveDir + fileName` and then extracts it into
 * `saveDir`. The download goes through an `HttpURLConnection` opened by OkHttp's `OkUrlFactory` on
 * the shared client, and progress is published as half of the percentage read. After the download,
 * every entry of the archive is checked to resolve inside `saveDir`, and extraction happens only
 * if all of them do. `doInBackground` returns true only when `FileTool.unzip` reports success; URL
 * and I/O errors are logged and give false.
 */
package com.dradenix.mjweather.assshop.voice.task;

import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkUrlFactory;

public class DownLoadAndUnzipTask extends MJAsyncTask<String, Integer, Boolean> {

	private String url;
	private String fileName;
	private String saveDir;

	public DownLoadAndUnzipTask(String url, String saveDir, String fileName) {
		super(ThreadPriority.NORMAL);
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		boolean result = false;
		try {
			// The path is plain string concatenation, so `saveDir` must end with a separator; for
			// example, "a/b" plus "c.zip" gives "a/bc.zip".
			File file = new File(saveDir + fileName);

			URL url = new URL(this.url);
			OkUrlFactory factory = new OkUrlFactory(RequestManagerCenter.getInstance().getClient());
			conn = factory.open(url);
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			// `getContentLength` returns -1 when the length is unknown, and then the `max > 0`
			// guard keeps every published progress value at 0.
			int max = conn.getContentLength();
			os = new FileOutputStream(file);

			is = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int current = 0;
			int c;
			while ((c = is.read(buffer)) != -1) {
				current += c;
				os.write(buffer, 0, c);
				int progress = 0;
				if (max > 0) {
					// This counts the bytes actually read. The long cast keeps large files
					// from overflowing.
					progress = (int) ((long) current * 100 / max);
					if (progress > 100) {
						progress = 100;
					}
				}
				// Halving maps the download onto 0..50; for example, 3000 of 6000 bytes gives 50,
				// which is published as 25.
				publishProgress(progress / 2);
			}

			// The archive is inspected before extraction so that no file is written outside
			// `saveDir`; a file that is not a valid zip throws an `IOException` here and ends in
			// the catch below with false.
			if (entriesStayInside(file, saveDir)) {
				result = FileTool.unzip(file.getAbsolutePath(), saveDir);
			} else {
				MJLogger.e("DownLoadAndUnzipTask", "zip entry outside target dir: " + file.getAbsolutePath());
			}

		} catch (MalformedURLException exception) {
			MJLogger.e("DownLoadAndUnzipTask", exception);
		} catch (IOException io) {
			MJLogger.e("DownLoadAndUnzipTask", io);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException exception) {
					MJLogger.e("DownLoadAndUnzipTask", exception);
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException exception) {
					MJLogger.e("DownLoadAndUnzipTask", exception);
				}
			}
		}

		return result;
	}

	/**
	 * Resolves each entry name against the canonical base directory and rejects the archive as
	 * soon as one lands elsewhere; an archive with no entries passes.
	 */
	private static boolean entriesStayInside(File zip, String dir) throws IOException {
		File baseDir = new File(dir).getCanonicalFile();
		String basePath = baseDir.getPath();
		// The trailing separator stops a sibling such as "/data/voice2/x" from matching the base
		// "/data/voice" by prefix alone.
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Canonicalisation collapses ".." segments, so an entry named "../x" resolves to
				// the parent of the base and fails the check.
				String path = new File(baseDir, entry.getName()).getCanonicalPath();
				if (!path.equals(basePath) && !path.startsWith(basePrefix)) {
					return false;
				}
			}
		} finally {
			zipFile.close();
		}
		return true;
	}

}

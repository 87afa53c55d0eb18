/*
 * Fetches an avatar's trial voice MP3 to a local path supplied by `VoicePathManger`, and records
 * the outcome in the avatar's `VoiceStat` on the UI thread. A cached copy (flagged in the stat or
 * present on disk) is reused only if it passes `checkMD5`; otherwise the file is downloaded
 * synchronously. `checkMD5` takes the expected hash from the MP3 file name in the URL.
 */
package com.dradenix.mjweather.assshop.voice.task;

import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.IOException;

public class TrailVoiceDownTask extends MJAsyncTask<Void, Void, Boolean> {
	private String localPath;
	private String url;
	private VoiceStat stat;

	public TrailVoiceDownTask(AvatarInfo info) {
		super(ThreadPriority.NORMAL);
		url = info.trialUrl;
		VoicePathManger pathManger = new VoicePathManger();
		localPath = pathManger.getTrailVoicePath(info.voiceId);
		stat = info.getStat();
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		// Either the stat flag or the presence of the file is enough to try the cache; a hash
		// mismatch falls through to a fresh download.
		if (stat.isTrailMP3Cached() || new File(localPath).exists()) {
			if (checkMD5()) {
				// 已缓存并且已校验直接成功
				return true;
			}
		}
		MJDownLoadManager manager = MJDownLoadManager.getInstance();
		MJDownloadRequest request = new MJDownloadRequest(url, localPath);
		try {
			boolean result = manager.startDownloadSync(request);
			// A downloaded file that fails the checksum is deleted, so a later run does not find
			// it on disk and treat it as a candidate cache.
			if (result && !checkMD5()) {
				FileTool.deleteFile(localPath);
				result = false;
			}
			return result;
		} catch (IOException e) {
			MJLogger.e("TrailVoiceDownTask", e);
			return false;
		}
	}


	@Override
	protected void onPostExecute(Boolean aBoolean) {
		stat.setTrailMP3Cached(aBoolean);
		super.onPostExecute(aBoolean);
	}

	/**
	 * 校验MD5
	 */
	public boolean checkMD5() {
		// A URL with nothing to compare against counts as verified, so an empty URL or an empty
		// last segment returns true.
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		Uri uri = Uri.parse(url);

		String lastPathSegment = uri.getLastPathSegment();

		if (TextUtils.isEmpty(lastPathSegment)) {
			return true;
		}
		// `split` takes a regular expression, so the dot matches any character; a name like 32 hex
		// characters followed by ".mp3" yields those 32 characters, and any other length skips
		// verification and returns true.
		String[] split = lastPathSegment.split(".mp3");
		if (split.length > 0 && split[0].length() == 32) {
			String md5File1 = split[0];

			File file = new File(localPath);
			String md5File2 = MD5Util.encryptToMD5(file);
			return md5File1.equals(md5File2);
		}
		return true;
	}
}

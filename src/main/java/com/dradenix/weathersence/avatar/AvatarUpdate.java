/*
 * Downloads and unpacks an avatar package described by a version JSON on an IO thread, unless it
 * equals the version last stored. Zip and target paths are built from the version string and must
 * resolve inside the avatar directory. After both download and unzip succeed, the directory, JSON
 * and version are recorded in the same "avatar_animation" preferences that AvatarSkin uses. A
 * fixed resource description pointing at bundled asset paths is also available.
 */
package com.dradenix.weathersence.avatar;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class AvatarUpdate {
    private SharedPreferences preferences = AppDelegate.getAppContext().getSharedPreferences("avatar_animation", Context.MODE_PRIVATE);
    public void checkUpdate(final String versionJson) {
        MJLogger.d("AvatarUpdate", "checkUpdate: ");
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                //在这里下载和解压
                Gson gson = new Gson();
                AvatarVersion avatarVersion = gson.fromJson(versionJson, AvatarVersion.class);
                // With nothing stored yet, old is null and equals returns false, so the first
                // check always downloads.
                AvatarVersion old = gson.fromJson(preferences.getString("avatar_update", ""), AvatarVersion.class);
                if(avatarVersion.equals(old)) {
                    return;
                }
                // The version string goes straight into both paths, which is why they are checked
                // below.
                String zipPath = FilePathUtil.getDirAvatar() + File.separator + avatarVersion.version + ".zip";
                String dir = FilePathUtil.getDirAvatar() +  "avatarmona" + File.separator +  avatarVersion.version;
                String baseDir = FilePathUtil.getDirAvatar();
                if (!isInsideDir(baseDir, zipPath) || !isInsideDir(baseDir, dir)) {
                    MJLogger.d("AvatarUpdate", "invalid avatar version: " + avatarVersion.version);
                    return;
                }
                MJDownloadRequest request = new MJDownloadRequest(avatarVersion.url, zipPath);
                boolean success = false;
                try {
                    // Runs synchronously, which is acceptable here because this runnable runs on
                    // an IO thread.
                    success = MJDownLoadManager.getInstance().startDownloadSync(request);
                    // The stored values change only when download and unzip both succeed, so a
                    // failure leaves the old record and the next check tries again.
                    if(success && FileTool.unzip(zipPath, dir)) {
                       preferences.edit().putString("avatar_path", dir).apply();
                       preferences.edit().putString("avatar_update", versionJson).apply();
                       preferences.edit().putString("avatarVersion", avatarVersion.version).apply();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Canonical paths resolve ".." and links before comparison. Example: base "/a/avatar", path
     * "/a/avatar/../x.zip" becomes "/a/x.zip" and fails.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/a/avatar2" from matching base
            // "/a/avatar".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses fixed bundled asset paths with the flag false.
     */
    AvatarResource createDefaultResource() {
        String atlasPath = "avatar/8/xmm.atlas";
        String skeletonPath = "avatar/8/xmm.skel";

        return new AvatarResource(atlasPath, skeletonPath, false);
    }

    static class AvatarResource {
        String atlasPath;
        String skeletonPath;
        boolean extraFlag;

        AvatarResource(String atlasPath, String skeletonPath, boolean extraFlag) {
            this.atlasPath = atlasPath;
            this.skeletonPath = skeletonPath;
            this.extraFlag = extraFlag;
        }
    }

    private static class AvatarVersion implements Serializable {
        @Nullable
        public String version;
        public int avatarId;
        @Nullable
        public String url;


        /**
         * The avatarId must match; when version is set, only version is compared and url is
         * ignored. Example: version "3", id 8 equals version "3", id 8 with a different url.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AvatarVersion avatar = (AvatarVersion) o;

            if (avatarId != avatar.avatarId) {
                return false;
            }
            // 版本非空时只比较版本
            if (version != null) {
                return version.equals(avatar.version);
            }
            if (avatar.version != null) {
                return false;
            }
            return url != null ? url.equals(avatar.url) : avatar.url == null;

        }

        @Override

        public int hashCode() {
            // Combines all three fields with the usual multiply-by-31 pattern.
            int result = version != null ? version.hashCode() : 0;
            result = 31 * result + avatarId;
            result = 31 * result + (url != null ? url.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Avatar{" +
                    "version='" + version + '\'' +
                    ", avatarId=" + avatarId +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}

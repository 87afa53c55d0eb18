/*
 * Re-downloads and reinstalls one avatar's resources by id. fixAvatarResource fetches the avatar
 * suit list on the main thread through MojiAdRequest. It waits for the matching entry through a
 * one-slot blocking queue that an IO-thread task reads, and checks that the avatar's folder stays
 * inside the avatar directory. It then downloads a zip or png, unpacks or copies it into that
 * folder, and splits the downloaded picture. Avatar resources cached by AvatarView are cleared
 * before and after, and the call blocks its thread until the request answers.
 */
package com.dradenix.mjweather.weather.avatar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJFutureTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 头像修复的helper
 */
public class AvatarFixHelper {

    /**
     * Creates the folder named avatar plus the prefix, which unzip or copy will later write into.
     * The download itself goes to objName, which sits directly in the avatar directory rather than
     * in that folder. A failed mkdirs is only logged, and the download still runs.
     */
    private boolean downloadAvatarFile(AvatarInfo info, String objName) {
        File dir = new File(AvatarImageUtil.getAvatarFilePath() + "avatar" + info.prefix + File.separator);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                MJLogger.w("AvatarFixHelper", "File mkdirs failed");
            }
        }
        MJDownloadRequest downloadRequest = new MJDownloadRequest(info.avatarDownUrl, objName);
        boolean downSuc;
        try {
            downSuc = MJDownLoadManager.getInstance().startDownloadSync(downloadRequest);
        } catch (IOException e) {
            downSuc = false;
        }
        return downSuc;
    }

    /**
     * 通过传入的阻塞队列获取网络请求数据，用来同步网络请求
     */
    @Nullable
    private AreaInfoHolder fetchAvatarInfo(int id, ArrayBlockingQueue<AreaInfoHolder> queue) {
        // The task's only job is to block on queue.take until a callback offers a result, so
        // future.get below waits for the network answer.
        Future<?> future = MJThreadManager.getInstance().submit(
                new MJFutureTask<>(new Callable<AreaInfoHolder>() {
                    @Override
                    public AreaInfoHolder call() throws Exception {
                        return queue.take();
                    }
                }, ThreadPriority.NORMAL), ThreadType.IO_THREAD);

        // The request is started from the main looper. If this method ran on the main thread,
        // future.get would block that looper, and the posted request could never run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> new MojiAdRequest(AppDelegate.getAppContext()).getAvatarSuitList(new AvatarSuitDetailRequestCallback() {
                    @Override
                    public void onSuccess(AvatarSuitInfo result, String areaId) {
                        // Each callback offers exactly one result: the first suit whose id
                        // matches, or a failure holder when none matches or the list is empty.
                        boolean mark = false;
                        if (result != null && result.suitList != null && result.suitList.size() > 0) {
                            for (AvatarInfo info : result.suitList) {
                                if (info.id == id) {
                                    queue.offer(new AreaInfoHolder(true, info));
                                    mark = true;
                                    break;
                                }
                            }
                        }
                        if (!mark) {
                            queue.offer(new AreaInfoHolder(false, null));
                        }
                    }

                    @Override
                    public void onFailed(ERROR_CODE error, String e) {
                        queue.offer(new AreaInfoHolder(false, null));
                    }
                })
        );
        AreaInfoHolder infoHolder;
        try {
            // Blocks without a time limit until a callback has offered a result.
            infoHolder = (AreaInfoHolder) future.get();
            return infoHolder;
        } catch (ExecutionException | InterruptedException e) {
            MJLogger.e("AvatarFixHelper", e);
        }
        // Returns null only when waiting was interrupted or the task failed. A missing avatar
        // still comes back as a holder with success false.
        return null;
    }

    public boolean fixAvatarResource(int id) {
        // Clears cached avatar resources before the fix starts. They are cleared again at the end
        // so that later loads read the new files.
        AvatarView.clearXmmResource();
        // Capacity 1 is enough, because each request offers a single result.
        ArrayBlockingQueue<AreaInfoHolder> queue = new ArrayBlockingQueue<>(1);
        AreaInfoHolder infoHolder = fetchAvatarInfo(id, queue);
        AvatarInfo avatarInfo = null;
        if (infoHolder != null) {
            if (infoHolder.success) {
                avatarInfo = infoHolder.avatarInfo;
            }
        }
        if (avatarInfo == null) {
            return false;
        }

        // An empty prefix falls back to the id; for example, id 42 gives prefix 42 and the folder
        // avatar42.
        if (TextUtils.isEmpty(avatarInfo.prefix)) {
            avatarInfo.prefix = String.valueOf(avatarInfo.id);
        }
        // Stops before any download if the prefix would put the folder outside the avatar
        // directory.
        if (!isInsideAvatarFolder(avatarInfo.prefix)) {
            MJLogger.w("AvatarFixHelper", "invalid avatar prefix");
            return false;
        }
        String objName;
        // Official avatars whose URL ends in zip are saved as, for id 42, avatar42.zip and later
        // unpacked. All others are saved as avatar42.png and copied as the default picture, for
        // example avatar42/avatarDefault7_42.png when the prefix is 42.
        if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id && avatarInfo.avatarDownUrl.endsWith("zip")) {
            objName = AvatarImageUtil.getAvatarFilePath() + "avatar" + avatarInfo.id + ".zip";
        } else {
            objName = AvatarImageUtil.getAvatarFilePath() + "avatar" + avatarInfo.id + ".png";
        }
        boolean success = false;
        if (downloadAvatarFile(avatarInfo, objName)) {
            if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id && objName.endsWith("zip")) {
                try {
                    success = FileTool.unzip(objName, AvatarImageUtil.getAvatarFilePath() + "avatar" + avatarInfo.prefix);
                } catch (Exception e) {
                    // Any exception from unzip is reported only as a false result.
                    success = false;
                }
            } else {
                success = FileTool.copyFile(objName, AvatarImageUtil.getAvatarFilePath() + "avatar"
                        + avatarInfo.prefix + File.separator + "avatarDefault7_" + avatarInfo.prefix + ".png");
            }
        }
        // Runs even when the download, unpacking or copy failed, using the config path for the
        // prefix.
        AvatarImageUtil.spliteDownloadPic(AvatarImageUtil.getAvatarConfigFilePath(avatarInfo.prefix), avatarInfo.prefix, avatarInfo.id, null);
        MJLogger.d("AvatarFixHelper", "downloadUrl is " + avatarInfo.avatarDownUrl);
        AvatarView.clearXmmResource();
        return success;
    }

    /**
     * Resolves both paths canonically, so . and .. segments are collapsed, then walks up the
     * target's parents. It accepts only when the base directory is one of them. Prefix 42 gives
     * target avatar42, whose parent is the base, so the result is true. A prefix whose .. segments
     * lead out of the base, or back to the base itself, finds no matching parent and gives false,
     * as does an IOException.
     */
    private static boolean isInsideAvatarFolder(String prefix) {
        try {
            File base = new File(AvatarImageUtil.getAvatarFilePath()).getCanonicalFile();
            File target = new File(AvatarImageUtil.getAvatarFilePath() + "avatar" + prefix).getCanonicalFile();
            File parent = target;
            while ((parent = parent.getParentFile()) != null) {
                if (parent.equals(base)) {
                    return true;
                }
            }
        } catch (IOException e) {
            MJLogger.e("AvatarFixHelper", e);
        }
        return false;
    }

    static class AreaInfoHolder {
        /**
         * Built with success true only together with the matched info; every failure carries null.
         */
        public AreaInfoHolder(boolean success, @Nullable AvatarInfo info) {
            this.success = success;
            this.avatarInfo = info;
        }

        boolean success;
        @Nullable
        AvatarInfo avatarInfo;
    }
}

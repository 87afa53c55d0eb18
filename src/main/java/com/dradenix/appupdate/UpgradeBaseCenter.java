/*
 * Carries one upgrade offer from the version check to the installer. doUpgrade compares the
 * offered code with the installed one and posts a settings or main-screen event. showDialog, given
 * an activity, offers install when a file of the expected size already lies in files/upgrade, or a
 * download otherwise. downloadWithNotify fetches the package on a pool thread, checks its length
 * against mUpdateResp.limit and then starts the installer. Each step reports through a record*
 * hook; the default recordDialogShow keeps the shown version code in UpdatePreferce.
 */
package com.dradenix.appupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One upgrade on offer: checks it against the installed version, posts the dialog event, shows
 * the dialog, downloads the package into the app's files and hands it to the installer. The
 * record* methods tell how each step went; subclasses word and record it their way.
 */
public abstract class UpgradeBaseCenter {

    private static final String TAG = "UpgradeBaseCenter";

    /**
     * The offer: its code, url, limit (the expected byte size), title, description and
     * install_desc are all read from here.
     */
    protected final UpdateInfoResp mUpdateResp;
    /** Set once the dialog is on screen. */
    public boolean isShowUpdateDialog;
    /** Whether the check was started from the settings, which answer "no upgrade" too. */
    protected boolean fromSetting;

    public UpgradeBaseCenter(UpdateInfoResp updateResp) {
        mUpdateResp = updateResp;
    }

    /** The package's place: one file a version. */
    public File getApkFilePath() {
        // For example, offer code 812 gives files/upgrade/weather_812.apk, so a package kept for
        // another code is never taken for this one.
        return new File(new File(AppDelegate.getAppContext().getFilesDir(), "upgrade"), "weather_" + mUpdateResp.code + ".apk");
    }

    /** Posts the dialog event when the version on offer is newer than the installed one. */
    public void doUpgrade() throws PackageManager.NameNotFoundException {
        // When the offer is not newer, only a settings check posts SettingNoUpgradeEvent; a
        // main-screen check stays silent.
        if (checkVersion()) {
            Bus.getInstance().post(fromSetting ? new SettingUpdateDialogEvent(this) : new HomeUpdateDialogEvent(this));
        } else if (fromSetting) {
            Bus.getInstance().post(new SettingNoUpgradeEvent());
        }
    }

    public boolean checkVersion() throws PackageManager.NameNotFoundException {
        PackageManager pm = AppDelegate.getAppContext().getPackageManager();
        PackageInfo info = pm.getPackageInfo(AppDelegate.getAppContext().getPackageName(), 0);
        // Strictly greater, so an offer of 812 against an installed 812 returns false.
        return mUpdateResp.code > info.getLongVersionCode();
    }

    public void showDialog(Activity activity) {
        File apk = getApkFilePath();
        // Validity is read once here; the button text and the click's choice both follow this
        // value.
        boolean exists = checkFileValid();
        showUpgradeDialog(activity, exists, mUpdateResp.title, mUpdateResp.description,
                exists ? mUpdateResp.install_desc : networkWarn(), (dialog, which) -> {
                    if (exists) {
                        install(apk);
                    } else {
                        downloadWithNotify(apk, mUpdateResp.url);
                    }
                }, null);
    }

    protected void showUpgradeDialog(Activity activity, boolean isExists, String title, String description, String message,
                                     DialogInterface.OnClickListener onUpgrade, DialogInterface.OnClickListener onCancel) {
        // A missing or finishing activity can't host a dialog; the outcome is still recorded as
        // not shown.
        if (activity == null || activity.isFinishing()) {
            recordDialogShow(false);
            return;
        }
        StringBuilder content = new StringBuilder(description == null ? "" : description);
        if (!TextUtils.isEmpty(message)) {
            // The newline goes only between two non-empty parts: description "Fixes" and message
            // "Tap to install" give "Fixes\nTap to install".
            content.append(content.length() > 0 ? "\n" : "").append(message);
        }
        // An empty title falls back to the upgrade_hint string; the positive button reads install
        // or upgrade now by isExists.
        MJDialog dialog = new MJDialogDefaultControl.Builder(activity)
                .title(TextUtils.isEmpty(title) ? activity.getString(R.string.upgrade_hint) : title)
                .content(content.toString())
                .positiveText(isExists ? R.string.upgrade_install : R.string.upgrade_now)
                .negativeText(R.string.cancel)
                .onPositive((d, action) -> {
                    // The dialog's callback is forwarded as a standard click with BUTTON_POSITIVE,
                    // so callers pass ordinary OnClickListeners.
                    if (onUpgrade != null) {
                        onUpgrade.onClick(d, DialogInterface.BUTTON_POSITIVE);
                    }
                })
                .onNegative((d, action) -> {
                    if (onCancel != null) {
                        onCancel.onClick(d, DialogInterface.BUTTON_NEGATIVE);
                    }
                })
                .build();
        // Set before show so that however the dialog closes, the shared flag is cleared and the
        // main screen's other pop-ups may show again.
        dialog.setOnDismissListener(d -> AppUpdateDialogManager.INSTANCE.setShowEventUpgradeDialog(false));
        dialog.show();
        isShowUpdateDialog = true;
        AppUpdateDialogManager.INSTANCE.setShowEventUpgradeDialog(true);
        // A shown dialog stores the offer's code as the last shown version.
        recordDialogShow(true);
    }

    /** Downloads the package in the background; a valid file goes on to the installer. */
    protected void downloadWithNotify(File apk, String url) {
        // The network work runs on the pool, off the caller's thread; install is then started from
        // that pool thread.
        MJPools.executeWithMJThreadPool(() -> {
            boolean ok = download(apk, url);
            recordDownload(ok);
            // A download that returned true still fails here when the file's length differs from
            // limit.
            boolean valid = ok && checkFileValid();
            recordFileValid(valid, String.valueOf(apk.length()), String.valueOf(mUpdateResp.limit),
                    valid ? null : apk.exists() ? CheckFailedType.SIZE_MISMATCH : CheckFailedType.FILE_MISSING);
            if (valid) {
                install(apk);
            }
        });
    }

    private boolean download(File apk, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File parent = apk.getParentFile();
        // Creates files/upgrade on first use; a failed mkdirs stops before any request is made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Request request = new Request.Builder().url(ServerAddress.resolve(url)).get().build();
        // execute blocks, which is why this runs only from the pool thread; try-with-resources
        // closes the response on every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            // Streams in 8 KB chunks straight to the target file, overwriting any earlier file of
            // the same version.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // True only means the body was copied; the size check follows in downloadWithNotify.
            return true;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return false;
        }
    }

    /** Hands the package to the system installer. */
    protected void install(File apk) {
        try {
            // From Android N a file URI can't be passed to another app, so the file goes through
            // the FileProvider of the package name plus ".storage.fileprovider", with read
            // permission granted; NEW_TASK lets the application context start the activity.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(AppDelegate.getAppContext(), AppDelegate.getAppContext().getPackageName() + ".storage.fileprovider", apk)
                    : Uri.fromFile(apk);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppDelegate.getAppContext().startActivity(intent);
            recordInstall(true);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            recordInstall(false);
        }
    }

    public boolean checkFileValid() {
        File apk = getApkFilePath();
        // Valid means present, readable and exactly limit bytes long; with limit 5242880, a
        // 5242879-byte file is rejected.
        return apk.exists() && apk.canRead() && apk.length() == mUpdateResp.limit;
    }

    /** The hint shown before a download, or null. */
    public String networkWarn() {
        // Subclasses may return a warning, shown in place of install_desc when no package is
        // ready.
        return null;
    }

    public void recordDialogShow(boolean suc) {
        if (suc) {
            // Only a shown dialog is recorded, so a skipped one leaves the last shown code as it
            // was.
            new UpdatePreferce().setLastShownVersionCode(mUpdateResp.code);
        }
    }

    public void recordDownload(boolean suc) {
        // The default only logs; subclasses override these hooks to report each step their own
        // way.
        MJLogger.i(TAG, "download success:" + suc);
    }

    public void recordFileValid(boolean suc, String localInfo, String apkInfo, CheckFailedType checkFailedType) {
        MJLogger.i(TAG, "file valid:" + suc + " local:" + localInfo + " apk:" + apkInfo + " type:" + checkFailedType);
    }

    public void recordInstall(boolean suc) {
        MJLogger.i(TAG, "install success:" + suc);
    }
}

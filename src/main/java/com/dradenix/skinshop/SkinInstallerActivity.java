/*
 * Lists the skin package files ending in ".mja" in the folder given by FilePathUtil and shows each
 * one in a list with delete and install buttons. It installs the chosen package in the background
 * by validating it and extracting it. The fields mojiRootPath, scanPath and skinFileNames are
 * shared by the activity, the adapter and UnzipTask, so skinFileNames must be filled before the
 * adapter first reads it. On install, the progress dialog is shown and UnzipTask checks the
 * package with validateSkinPackage, extracts every entry into a cache folder named after a
 * timestamp, and passes that timestamp to SkinUtil.loadSkin. onPostExecute turns the integer
 * result into a toast; on success it posts bus events and closes the screen, and on any other
 * result it deletes the cache folder.
 */
package com.dradenix.skinshop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.bus.Bus;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinInstallEvent;
import com.dradenix.skinshop.entiy.SkinSettingInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Screen state lives in fields that the inner adapter, its click listeners and UnzipTask all read
 * directly, rather than passing it between them.
 */
public class SkinInstallerActivity extends SkinBaseFragmentActivity {

	private ProgressDialog progressDialog;
	/**
	 * Ends with "/" and is joined directly to bare file names when deleting, validating and
	 * unzipping, so that trailing slash must be kept.
	 */
	private String mojiRootPath;
	/**
	 * Folder scanned for packages; listSkinFiles adds another "/" before each name, which File
	 * still resolves to the same file.
	 */
	private String scanPath;
	/**
	 * Set from the "from" extra. After a successful install, 1 posts a SkinInstallEvent, 0 opens
	 * SkinSelectorActivity, and any other value, including the default -1, does neither.
	 */
	private int entryFrom = -1;

	private void checkExternalStorage() {
		// Only warns the user; the folder preparation and scan still run afterwards.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PatchedToast.makeText(this, getResources().getString(R.string.dialog_failed_to_load_sdcard), Toast.LENGTH_LONG).show();
		}
	}

	private void prepareFolders() {
		mojiRootPath = FilePathUtil.getRootMojiPath() + "/";
		scanPath = FilePathUtil.getRootMojiPath() + "/";
		// The scan runs before the folder is created, so on a first run list() finds nothing and
		// listSkinFiles returns an empty list.
		skinFileNames = listSkinFiles(scanPath);
		try {
			File file = new File(scanPath);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					MJLogger.w("SkinInstallerActivity", "createFolderFailed:" + file.getAbsolutePath());
				}
			}
			// An empty ".nomedia" file tells the Android media scanner to skip this folder.
			File f = new File(mojiRootPath + ".nomedia");
			if (!f.exists()) {
				if (!f.createNewFile()) {
					MJLogger.w("SkinInstallerActivity", "createFileFailed:" + f.getAbsolutePath());
				}
			}
		} catch (Exception e) {
		}
	}

    /**
     * Replaced as a whole after each delete; the positions held by the click listeners are indexes
     * into whichever list is current when they fire.
     */
    private List<String> skinFileNames;

	@Override
	protected void initActionBar() {
		initTitleBar();
		mTitleName.setTitleText(R.string.Setting_desktop_InstallSkin_sdcard);
	}

    @Override
    protected void initEvent() {
    }

    @Override
	protected void initData() {
        if (getIntent() != null) {
            // Defaults to -1 when the extra is absent, so neither post-install branch keyed on 1
            // or 0 runs.
            entryFrom = getIntent().getIntExtra("from", -1);
        }
	}

	@Override
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView list = (ListView) findViewById(R.id.skin_listview);
		View footer = inflater.inflate(R.layout.footer_list_skininstaller, null);
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView to work.
		list.addFooterView(footer);
		list.setDividerHeight(0);
        list.setBackgroundColor(0xFFECEEF4);
        list.setSelector(R.color.transparent);
		list.setAdapter(new MyAdapter());
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.skin_from_local_layout);
		checkExternalStorage();
		prepareFolders();
	}

	/**
	 * Called only once when the Dialog should be created
	 *
	 * @param id
	 * 		the dialog id
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
        // The id is ignored, so every showDialog call gets this same progress dialog. Storing it
        // in the field lets UnzipTask change its message and dismiss it.
        progressDialog = new ProgressDialog(this, R.style.myDialogTheme);
		progressDialog.setMessage(getResources().getString(R.string.skin_loading));
		progressDialog.setTitle(getResources().getString(R.string.install_skin));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Every method reads the skinFileNames field at call time, so assigning a new list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return skinFileNames.size();
		}

		@Override
		public Object getItem(final int position) {
			return skinFileNames.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			Holder holder;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// Holder stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SkinInstallerActivity.this).inflate(R.layout.skin_install_from_sd_item, parent, false);
				holder = new Holder();
				holder.nameView = (TextView) convertView.findViewById(R.id.skin_install_name);
				holder.deleteButton = (Button) convertView.findViewById(R.id.skin_btn_delete);
				holder.installButton = (Button) convertView.findViewById(R.id.skin_btn_install);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String skinName = skinFileNames.get(position);
			// Opens the package on every bind to colour its name. Any result other than
			// VALIDATE_SUCESS shows red, including a file that cannot be read.
			int validateResult = validateSkinPackage(skinName);
			if (validateResult == VALIDATE_SUCESS) {
                holder.nameView.setTextColor(DeviceTool.getColorById(SkinInstallerActivity.this,R.color.rc_detailtitle));
            } else {
                holder.nameView.setTextColor(DeviceTool.getColorById(SkinInstallerActivity.this,R.color.warning_red));
            }
            holder.nameView.setText(skinName);

			// New listeners are built on each bind, so a recycled row always acts on the position
			// it currently shows.
			DeleteListener deleteListener = new DeleteListener(position);
			holder.deleteButton.setOnClickListener(deleteListener);

			InstallListener installListener = new InstallListener(position);
			holder.installButton.setOnClickListener(installListener);

			return convertView;
		}

		private class DeleteListener implements View.OnClickListener {
            private String filePath;
            private final int position;

            public DeleteListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(final View v) {
                if(Util.canClick()){
                    // The path is built from the list as it is at click time, not when the row was
                    // bound.
                    filePath = mojiRootPath + skinFileNames.get(position);
                    Util.delFile(filePath);
                    // Rescans the folder instead of removing one item, so the list matches what is
                    // actually on disk after the delete.
                    skinFileNames = listSkinFiles(scanPath);
                    MyAdapter.this.notifyDataSetChanged();
                }
            }
        }

		private class InstallListener implements View.OnClickListener {

            private final int index;

            public InstallListener(int index) {
                this.index = index;
            }

			@Override
			public void onClick(final View v) {
                if(Util.canClick()){
                    // The dialog is skipped while the activity is finishing, but the task is
                    // started either way.
                    if (!isFinishing()) {
                        showDialog(0);
                    }
                    new UnzipTask(index).execute(ThreadType.IO_THREAD);
                }
			}
		}
	}

	/**
	 * All paths are worked out in the constructor on the calling thread, so later changes to
	 * skinFileNames do not affect a running task.
	 */
	private class UnzipTask extends MJAsyncTask<Void, Void, Integer> {
		private String zipPath = "";
		private String cacheDir = "";
		private final String fileName;
        private String timeStamp = "";

        public UnzipTask(int index) {
            super(ThreadPriority.NORMAL);
            // The list entry is the bare file name; the same name is passed again to
            // validateSkinPackage in doInBackground.
            String saveDirectoryName = skinFileNames.get(index);
            zipPath = mojiRootPath + saveDirectoryName;
            this.fileName = saveDirectoryName;
            // The timestamp both names the cache folder through SkinFolder and is later passed to
            // SkinUtil.loadSkin, so the two refer to the same extracted skin.
            timeStamp = Util.format(new Date(), "MMddHHmmss");
            cacheDir = SkinFolder.getSkinCachesByID(SkinInstallerActivity.this, timeStamp).getAbsolutePath();
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				// Replaces the loading text set in onCreateDialog with the copying text while the
				// task runs.
				progressDialog.setMessage(getResources().getString(R.string.skin_copying));
			}
		}

		@Override
		protected Integer doInBackground(final Void... params) {
			ZipFile zipFile = null;
			InputStream is = null;
			OutputStream os = null;
			try {
				File file = new File(zipPath);
				// A file that is not a readable zip throws here; the exception is logged and the
				// method returns 0, which onPostExecute treats as a failed install.
				zipFile = new ZipFile(file);
				File outDir = new File(cacheDir);
				// The output folder is created before validation, so a rejected package still
				// leaves a folder behind, which onPostExecute deletes.
				if (!outDir.exists()) {
					if (!outDir.mkdirs()) {
						MJLogger.w("SkinInstallerActivity", "createFolderFailed:" + outDir.getAbsolutePath());
					}
				}
                // Reopens the same file to read its setting.xml, and extraction goes ahead only on
                // VALIDATE_SUCESS.
                int validateResult = validateSkinPackage(fileName); // 检测是否支持
                if (validateResult == VALIDATE_SUCESS) {
                    // The trailing separator makes the prefix test below exact. With outDir
                    // "/x/123", the entry "img/a.png" resolves to "/x/123/img/a.png" and is kept,
                    // while "../b" resolves to "/x/b" and is skipped. A sibling folder such as
                    // "/x/1234" also fails the test.
                    String outDirPath = outDir.getCanonicalPath() + File.separator;
                    Enumeration<?> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        is = zipFile.getInputStream(entry);

                        String outPath = cacheDir + File.separator + entry.getName();
                        // The entry name is already decoded by the zip reader and is used as is.
                        String zfile = outPath;

                        File unzipFile = new File(zfile);
                        // 跳过解压到缓存目录之外的条目
                        if (!unzipFile.getCanonicalPath().startsWith(outDirPath)) {
                            MJLogger.w("SkinInstallerActivity", "skipping entry outside cache dir:" + entry.getName());
                            // The stream is opened before the check, so it is closed before
                            // skipping; otherwise the next iteration would overwrite the only
                            // reference to it.
                            is.close();
                            continue;
                        }
                        // Directory entries only create the folder; no data is copied for them.
                        if (entry.isDirectory()) {
                            if (!unzipFile.exists() && !unzipFile.mkdirs()) {
                                MJLogger.w("SkinInstallerActivity",
                                        "createFolderFailed:" + unzipFile.getAbsolutePath());
                            }
                            is.close();
                            continue;
                        }
                        if (!unzipFile.exists()) {
                            // Parent folders are created here because a file entry can come
                            // before, or without, its own directory entry.
                            File parent = unzipFile.getParentFile();
                            if (!parent.exists()) {
                                if (!parent.mkdirs()) {
                                    MJLogger.w("SkinInstallerActivity",
                                            "createFolderFailed:" + parent.getAbsolutePath());
                                }
                            }
                            if (!unzipFile.createNewFile()) {
                                MJLogger.w("SkinInstallerActivity",
                                        "createFileFailed:" + unzipFile.getAbsolutePath());
                            }
                        }
                        // Opening the stream truncates any existing file, so re-extracting the
                        // same entry overwrites it.
                        os = new FileOutputStream(unzipFile);
                        byte[] b = new byte[8192];
                        int len;
                        // read returns -1 at the end of the entry, which ends the loop.
                        while ((len = is.read(b)) > 0) {
                            os.write(b, 0, len);
                        }
                        os.flush();
                        // Each entry's streams are closed here; the finally block closes only the
                        // last ones again, which has no further effect on closed streams.
                        os.close();
                        is.close();
                    }
                    // 皮肤合法
                    SkinUtil.loadSkin(AppDelegate.getAppContext(), timeStamp);
                }
				// Returns the validation code whether or not extraction ran, so a rejected package
				// reports its specific reason.
				return validateResult;
			} catch (Exception e) {
				MJLogger.e("SkinInstallerActivity", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						MJLogger.e("SkinInstallerActivity", e);
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						MJLogger.e("SkinInstallerActivity", e);
					}
				}
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (Exception e) {
						MJLogger.e("SkinInstallerActivity", e);
					}
				}
			}
			// Reached only after an exception; 0 equals VALIDATE_ERROR.
			return 0;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
			// Every branch dismisses the dialog. Only the success branch keeps the extracted
			// files; every other branch deletes cacheDir.
			switch (result) {
			case VALIDATE_SUCESS:// 成功
				progressDialog.dismiss();
				PatchedToast.makeText(SkinInstallerActivity.this, R.string.install_skin_package_ok, Toast.LENGTH_SHORT).show();
				// The activity is finished first, but the events below are still posted and
				// startActivity still runs from the finishing activity.
				finish();
				String eventName = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
				// The event name is posted as both the key and the payload.
				Bus.getInstance().post(eventName, eventName);
                if(entryFrom == 1) {
                    Bus.getInstance().post(new SkinInstallEvent());
                } else if(entryFrom == 0) {
                    // 从天气动画设置引导跳转来的
                    Intent intent = new Intent(SkinInstallerActivity.this, SkinSelectorActivity.class);
                    intent.putExtra("isFromWeatherSettingDirect", true);
                    startActivity(intent);
                }
				break;
			// The package's engine version is below 6.2, or its setting.xml could not be parsed.
			case VALIDATE_ERROR_VERSION:
				// 版本不匹配
				progressDialog.dismiss();
				PatchedToast.makeText(SkinInstallerActivity.this, R.string.skin_tool_62_up, Toast.LENGTH_LONG).show();
				try {// 删除解压的文件
					Util.delFolder(cacheDir);
				} catch (Exception e) {
					MJLogger.e("SkinInstallerActivity", e);
				}
				break;
			// The device MAC read successfully but differs from the MAC in the package.
			case VALIDATE_ERROR_MAC:
				progressDialog.dismiss();
				PatchedToast.makeText(SkinInstallerActivity.this, R.string.skin_tool_validate_error_mac, Toast.LENGTH_LONG).show();
				try {// 删除解压的文件
					Util.delFolder(cacheDir);
				} catch (Exception e) {
					MJLogger.e("SkinInstallerActivity", e);
				}
				break;
			// The package is for engine 6.2 or later but declares no MAC.
			case VALIDATE_ERROR_MAC_NULL:
				progressDialog.dismiss();
				PatchedToast.makeText(SkinInstallerActivity.this, R.string.skin_tool_validate_error_mac_null, Toast.LENGTH_LONG).show();
				try {// 删除解压的文件
					Util.delFolder(cacheDir);
				} catch (Exception e) {
					MJLogger.e("SkinInstallerActivity", e);
				}
				break;
			// Also catches VALIDATE_ERROR_NO_SETTING (-4), which has no case of its own and so
			// shows the generic failure message.
			case VALIDATE_ERROR:
			default:
				// 错误
				progressDialog.dismiss();
				PatchedToast.makeText(SkinInstallerActivity.this, R.string.install_skin_fail, Toast.LENGTH_SHORT).show();
				try {// 删除解压的文件
					Util.delFolder(cacheDir);
				} catch (Exception e) {
					MJLogger.e("SkinInstallerActivity", e);
				}
				break;
			}
		}
	}

    /**
     * Keeps only regular files whose name ends in ".mja" and is longer than four characters:
     * "a.mja" is kept, while a file named just ".mja" is dropped. The order is whatever File.list
     * returns.
     */
    private List<String> listSkinFiles(String scanPath) {
        List<String> mFiles = new ArrayList<String>();
        try {
            // list() returns null when the path is missing or not a folder; the resulting
            // exception is caught and logged, and an empty list is returned.
            for (String fileName : new File(scanPath).list()) {
                File file = new File(scanPath + "/" + fileName);
                if (file.isFile()) {
                    String suffix = ".mja";
                    if (fileName.length() > 4 && fileName.endsWith(suffix)) {
                        mFiles.add(fileName);
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("SkinInstallerActivity", e);
        }
        return mFiles;
    }

    /**
     * Result codes of validateSkinPackage: success is 1, and every failure is zero or negative.
     */
    public static final int VALIDATE_ERROR = 0; // 皮肤包无效（无法读取）
    public static final int VALIDATE_ERROR_VERSION = -1; // 版本过低或读不到配置
    public static final int VALIDATE_ERROR_MAC = -2; // 皮肤MAC与设备不匹配
    public static final int VALIDATE_ERROR_MAC_NULL = -3; // 皮肤包中没有mac
    public static final int VALIDATE_ERROR_NO_SETTING = -4; // 皮肤包缺少setting配置
    public static final int VALIDATE_SUCESS = 1;

    /**
     * 校验项：
     * 1、setting.xml存不存在或读不读得到,不存在算无效皮肤包
     * 2、版本号问题，不支持则提示
     * 3、mac不匹配（应该针对6.2以上的）
     */
    private int validateSkinPackage(String skinName) {
        // Only the first entry named exactly "setting.xml" at the top level of the zip is checked,
        // and the method returns as soon as it is handled. Traced: engine 6.1 gives VERSION; 6.3
        // with no Mac gives MAC_NULL; 6.3 with a Mac, where the device MAC is empty or invalid,
        // gives SUCESS; if both MACs are present they must match ignoring case, otherwise the
        // result is MAC.
        ZipFile zipFile = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            File file = new File(mojiRootPath + skinName);
            zipFile = new ZipFile(file);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // A nested path such as "res/setting.xml" does not match, so a package with its
                // settings only in a subfolder returns VALIDATE_ERROR.
                if ("setting.xml".equals(entry.getName())) {
                    //save temp setting
                    is = zipFile.getInputStream(entry);
                    // 获取解压缩文件路径
                    String tempSettingPath = SkinFolder.getSkinFolderByID(SkinInstallerActivity.this, "temp").getAbsolutePath() + File.separator + "setting.xml";
                    // 创建输出文件路径
                    tempSettingPath = new String(tempSettingPath.getBytes("8859_1"), "GB2312");
                    File unzipFile = new File(tempSettingPath);
                    if (!unzipFile.exists()) {
                        File parent = unzipFile.getParentFile();
                        if (!parent.exists()) {
                            if (!parent.mkdirs()) {
                                MJLogger.w("SkinInstallerActivity",
                                        "createFolderFailed:" + parent.getAbsolutePath());
                            }
                        }
                        if (!unzipFile.createNewFile()) {
                            MJLogger.w("SkinInstallerActivity",
                                    "createFileFailed:" + unzipFile.getAbsolutePath());
                        }
                    }
                    os = new FileOutputStream(unzipFile);
                    byte[] b = new byte[8192];
                    int len;
                    while ((len = is.read(b)) > 0) {
                        os.write(b, 0, len);
                    }
                    os.flush();
                    // The data is flushed before parsing so the whole entry is on disk; the output
                    // stream itself is closed only in the finally block.
                    SkinSettingInfo skinSettingInfo = SkinUtil.readSettingInfoFromFile(unzipFile.getAbsolutePath());
                    // The temporary copy is removed before the checks; a failed delete is only
                    // logged and does not change the result.
                    boolean deleteSuccess = unzipFile.delete();
                    if (!deleteSuccess) {
                       MJLogger.w("SkinInstallerActivity", "deleting temp file failed");
                    }

                    String mMac = Util.getMac();
                    if (skinSettingInfo != null) {
                        // A package flagged as having no settings is rejected before its version
                        // is looked at.
                        if(skinSettingInfo.noSetting){
                            return VALIDATE_ERROR_NO_SETTING;
                        }else if (skinSettingInfo.SkinEngineVersion >= 6.2F) {
                            if (!TextUtils.isEmpty(skinSettingInfo.Mac)) {
                                if (!TextUtils.isEmpty(mMac) && !Util.invalidMac(mMac) && !TextUtils.isEmpty(skinSettingInfo.Mac)) {
                                    if (!mMac.equalsIgnoreCase(skinSettingInfo.Mac)) {
                                        MJLogger.i("SkinInstallerActivity", "userMac:" + mMac
                                                + ", NOT MATCH skinMac:" + skinSettingInfo.Mac);
                                        return VALIDATE_ERROR_MAC;
                                    } else {
                                        return VALIDATE_SUCESS; //v6.2以上且mac地址check
                                    }
                                } else {
                                    // 读不到手机mac时不做mac校验
                                    return VALIDATE_SUCESS;
                                }
                            } else {
                                return VALIDATE_ERROR_MAC_NULL;
                            }
                        } else {
                            //6.2以下，直接提示用户版本太低
                            return VALIDATE_ERROR_VERSION; // v6.2以下
                        }
                    } else {
                        // A setting.xml that SkinUtil could not turn into an info object is
                        // reported as a version problem.
                        return VALIDATE_ERROR_VERSION;
                    }
                }
            }
            // The zip opened but has no top-level setting.xml.
            return VALIDATE_ERROR;
        } catch (Exception e) {
            MJLogger.e("SkinInstallerActivity", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MJLogger.e("SkinInstallerActivity", e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    MJLogger.e("SkinInstallerActivity", e);
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    MJLogger.e("SkinInstallerActivity", e);
                }
            }
        }
        // Reached only when an exception was caught, such as an unreadable zip or a failed
        // temporary file write.
        return VALIDATE_ERROR;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row avoids findViewById calls.
     */
    private static class Holder {
        public TextView nameView;
        public Button deleteButton;
        public Button installButton;
    }

}

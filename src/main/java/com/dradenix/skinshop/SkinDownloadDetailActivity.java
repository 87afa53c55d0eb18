/*
 * Shows the details of a skin already on the device: preview images, name, size, rating, publish
 * date and supported widget sizes. From this screen the user can apply the skin to home-screen
 * widgets, delete it, or share it. onCreate runs validSkin, then loadSkinRating, setupDetailImages
 * and fillLocalSkinInfo, and sets skinShopPref last. Views used by those steps are found earlier,
 * in initView and fillHeadInfo. Slow work runs in three MJAsyncTask inner classes: delete, share
 * screenshot and apply. A skin that is not a default skin and has an id is fetched from the server
 * as XML. parseSkinInfo reads it, and requestSkinInfo either lays out the previews and comments or
 * opens the buy dialog.
 */
package com.dradenix.skinshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfoSqliteManager;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.skinstore.GetSkinXmlRequest;
import com.dradenix.imageview.AsyncImageView;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.ILocalWidget;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinSettingInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.CertificateCoder;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.widget.LocalWidgetManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 已下载皮肤的详情
 */
public class SkinDownloadDetailActivity extends SkinDetailBaseActivity implements View.OnClickListener {

    private TextView sizeView;
    private ListView listView;
    private RatingBar ratingBar;
    private File skinFolder;
    private String rating;
    private LinearLayout loadingView;
    private Button downloadButton;
    private String currentSkinDir;
    private Bitmap shareBitmap;
    private String skinDirName;
    private SkinDeleteTask deleteTask;
    private SkinShopPref skinShopPref;
    private MJThirdShareManager shareManager;
    private Dialog loadingDialog;
    /**
     * These three date labels are read from the application's resources when the activity is
     * constructed. fillLocalSkinInfo picks one of them by the skin's directory name.
     */
    private final String defaultDateText = AppDelegate.getAppContext().getResources().getString(R.string.org3_widget_date);
    private final String newDateText = AppDelegate.getAppContext().getResources().getString(R.string.org3_widget_date_new);
    private final String date7910Text = AppDelegate.getAppContext().getResources().getString(R.string.org3_widget_date_7910);
    /**
     * Holds the three preview views, always in the same order. Index 0 to 2 lines up with
     * SkinImage1 to SkinImage3 from the server, or with the first three fixed or local URLs.
     */
    private ArrayList<RemoteImageView> detailImages;
    private LocalWidgetManager localWidgetManager = new LocalWidgetManager();
    /**
     * The list of preview URLs handed to the full-screen viewer. It is filled either for default
     * skins in setupDetailImages or after a server reply in requestSkinInfo. It stays empty until
     * one of those runs.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();

    // 初始化三张皮肤预览图
    private void setupDetailImages() {
        // Builds a row of three previews inside the scroll view. Each starts as a 221 by 331 dp
        // box with a 10 dp left margin and a tap handler. Default skins then get fixed or local
        // URLs and a narrower box. Skins with an id get their URLs and sizes later, from
        // requestSkinInfo.
        HorizontalScrollView hScrollView = (HorizontalScrollView) mHeadView.findViewById(R.id.image_hsv);
        detailImages = new ArrayList<>();
        detailImages.add(new RemoteImageView(this));
        detailImages.add(new RemoteImageView(this));
        detailImages.add(new RemoteImageView(this));
        float density = DeviceTool.getDensity();
        LinearLayout layout = new LinearLayout(this);
        // The same 10 dp value is each image's left margin and the row's right padding, so the
        // last image also has a gap after it.
        int padding = (int) (10 * density);
        layout.setPadding(0, 0, padding, 0);
        int height = (int) (331 * DeviceTool.getDensity());
        for (final RemoteImageView image : detailImages) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (221 * density), height);
            params.setMargins(padding, 0, 0, 0);
            image.setLayoutParams(params);
            image.setBackgroundResource(R.drawable.moji_cloud_edging);
            image.setIsTouchClickable(false);
            image.setIsloadAnnimation(true);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When Util.canClick returns false the tap is dropped with no feedback.
                    if (!Util.canClick()) {
                        return;
                    }
                    // The list is still empty while the server request is pending, or when no URLs
                    // were ever collected, so the user gets a toast instead of an empty viewer.
                    if (imageUrls.isEmpty()) {
                        PatchedToast.makeText(SkinDownloadDetailActivity.this, DeviceTool.getStringById(R.string.preview_skin_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(SkinDownloadDetailActivity.this, SkinImageShowActivity.class);
                        intent.putStringArrayListExtra("urlList", imageUrls);
                        // Passes both the whole list and the tapped image's URL, so the viewer
                        // gets every URL as well as the one that was tapped.
                        intent.putExtra("url", image.getUrl());
                        startActivity(intent);
                    }
                }
            });

            layout.addView(image);
        }
        hScrollView.addView(layout);
        if (mSkinInfo != null) {
            String skinId = mSkinInfo.getId();
            String skinName = mSkinInfo.getDirPathName();
            // Default skins never hit the network. Four fixed directory names have hard-coded
            // URLs, and any other default name is looked up in localWidgetManager. If nothing
            // matches, setUrl is never called for that skin.
            if (SkinUtil.isDefaultSkin(skinName)) {
                if ("ORG".equals(skinName)) {
                    detailImages.get(0).setUrl("http://download.skinshop.example/skin/images/dt201504071.jpg");
                    detailImages.get(1).setUrl("http://download.skinshop.example/skin/images/dt201504072.jpg");
                    detailImages.get(2).setUrl("http://download.skinshop.example/skin/images/dt201504073.jpg");
                } else if ("ORG_WHITE".equals(skinName)) {
                    detailImages.get(0).setUrl("http://download.skinshop.example/skin/images/dt201701181.png");
                    detailImages.get(1).setUrl("http://download.skinshop.example/skin/images/dt201701182.png");
                    detailImages.get(2).setUrl("http://download.skinshop.example/skin/images/dt201701183.png");
                } else if ("ORG_BLACK".equals(skinName)) {
                    detailImages.get(0).setUrl("http://download.skinshop.example/skin/images/dt201701184.png");
                    detailImages.get(1).setUrl("http://download.skinshop.example/skin/images/dt201701185.png");
                    detailImages.get(2).setUrl("http://download.skinshop.example/skin/images/dt201701186.png");
                } else if ("ORG_7910".equals(skinName)) {
                    detailImages.get(0).setUrl("https://oss.widgetcdn.example/app_widget/7912/widget_detail_0703_01.webp");
                    detailImages.get(1).setUrl("https://oss.widgetcdn.example/app_widget/7912/widget_detail_0703_02.webp");
                    detailImages.get(2).setUrl("https://oss.widgetcdn.example/app_widget/7912/widget_detail_0703_03.webp");
                } else if (localWidgetManager.isLocalSkin(skinName)) {
                    // This local list shadows the field, so the views are reached through
                    // this.detailImages. The local skin must exist and list at least three images,
                    // otherwise findLocalSkin or get(i) fails.
                    List<String> detailImages = localWidgetManager.findLocalSkin(skinName).getDetailImages();
                    for (int i = 0; i < this.detailImages.size(); i++) {
                        this.detailImages.get(i).setUrl(detailImages.get(i));
                    }
                }
                // The box keeps a 480:821 ratio at the 331 dp height, with multiplication done
                // before integer division. At density 2: 331*2 = 662, then 662*480 = 317760, then
                // 317760/821 = 387 pixels wide.
                int width = (int) (331 * DeviceTool.getDensity());
                width = width * 480 / 821;
                for (RemoteImageView image : detailImages) {
                    // URLs are added in view order, so positions in the viewer list match
                    // positions in the row.
                    imageUrls.add(image.getUrl());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(padding, 0, 0, 0);
                    image.setLayoutParams(params);
                    image.setIsTouchClickable(false);
                    image.setNeedCache(true);
                    image.loadImage();
                }
            } else {
                // A non-default skin with an id is fetched from the server. Passing an empty
                // "from" sends onSuccess down the layout branch rather than the buy branch.
                if (!Util.isNull(skinId)) {
                    mIsLocalHaveSkinId = true;
                    requestSkinInfo("", skinId);
                }
            }
        }
    }

    /**
     * Depends on skinFolder from resolveSkinFolder and ratingBar from fillHeadInfo, so it must run
     * after initArgs and initView. For a last file line "4.5|...", rating is "4.5" and the bar
     * shows 4.5. Text that is not a number is ignored and the bar keeps its value.
     */
    private void loadSkinRating() {
        readRatingFile(skinFolder.toString(), skinDirName + ".txt");
        if (!Util.isNull(rating)) {
            try {
                ratingBar.setRating(Float.valueOf(rating));
            } catch (NumberFormatException e) {
            }

        }
    }

    private void resolveSkinFolder() {
        // skinDirName comes straight from the launching intent. If it is null, this still runs,
        // because initArgs calls finish() without returning.
        skinFolder = SkinFolder.getSkinFolderByID(this, skinDirName);
    }

    /**
     * Looks up sizeView and ratingBar here, because later steps in onCreate write to them. The
     * comments label is always hidden on this screen.
     */
    private void fillHeadInfo() {
        TextView skinName = (TextView) mHeadView.findViewById(R.id.skinName);
        sizeView = (TextView) mHeadView.findViewById(R.id.skinSize);
        ratingBar = (RatingBar) mHeadView.findViewById(R.id.skinRating);
        mTvSkinComments.setVisibility(View.GONE);
        LinearLayout widgetTypeLayout = (LinearLayout) mHeadView.findViewById(R.id.widget_type_layout);
        ImageView widgetType1 = (ImageView) mHeadView.findViewById(R.id.widget_type1);
        ImageView widgetType2 = (ImageView) mHeadView.findViewById(R.id.widget_type2);
        ImageView widgetType3 = (ImageView) mHeadView.findViewById(R.id.widget_type3);
        ImageView widgetType4 = (ImageView) mHeadView.findViewById(R.id.widget_type4);
        if (mSkinInfo != null) {
            if (!TextUtils.isEmpty(mSkinInfo.getName())) {
                // The title reads as the skin name followed by the R.string.skin_old label and the
                // engine version in parentheses.
                skinName.setText(mSkinInfo.getName() + "(" + getString(R.string.skin_old) + mSkinInfo.getSkinEnginVersion() + ")");
            }
            if (!TextUtils.isEmpty(mSkinInfo.getSkinSize())) {
                sizeView.setText(SkinUtil.kToM(mSkinInfo.getSkinSize()));
            }
            String showType = mSkinInfo.getShowType();
            if (TextUtils.isEmpty(showType)) {
                widgetTypeLayout.setVisibility(View.GONE);
            } else {
                // The show type is split on commas with no trimming, so entries must match
                // exactly. For "4X1,5X2", only the first and fourth type icons get images; the
                // other two keep their layout defaults.
                List<String> showTypeList = Arrays.asList(showType.split(","));
                if (showTypeList.contains("4X1")) {
                    widgetType1.setImageResource(R.drawable.type_4x1);
                }
                if (showTypeList.contains("4X2")) {
                    widgetType2.setImageResource(R.drawable.type_4x2);
                }
                if (showTypeList.contains("5X1")) {
                    widgetType3.setImageResource(R.drawable.type_5x1);
                }
                if (showTypeList.contains("5X2")) {
                    widgetType4.setImageResource(R.drawable.type_5x2);
                }
            }
            setAuthorAndTime(mSkinInfo);
        }
    }

    /**
     * Requires mSkinInfo to be non-null. It is true for any directory name that SkinUtil does not
     * treat as a default skin.
     */
    private boolean isCustomSkin() {
        return !SkinUtil.isDefaultSkin(mSkinInfo.getDirPathName());
    }

    private void fillLocalSkinInfo() {
        // Runs only when there is no skin info or no id. Skins with an id get their size and date
        // from the base class or the server instead.
        if (mSkinInfo == null || TextUtils.isEmpty(mSkinInfo.getId())) {//本地读取
            if (skinDirName != null) {
                // Order matters. The exact "ORG" match (ignoring case) is checked first, then the
                // "ORG_7910" prefix, then local widgets, and only then the general "ORG" prefix.
                // For example, "ORG_7910A" gets the 7910 date, and "ORG_WHITE" gets the new date
                // unless it is a local widget.
                if (skinDirName.equalsIgnoreCase("ORG")) {
                    sizeView.setText("1M");

                    mSkinPublishTime.setText(defaultDateText);
                } else if (skinDirName.startsWith("ORG_7910")) {
                    sizeView.setText("1M");
                    mSkinPublishTime.setText(date7910Text);
                } else if (localWidgetManager.isLocalSkin(skinDirName)) {
                    ILocalWidget local = localWidgetManager.findLocalSkin(skinDirName);
                    if (local != null) {
                        sizeView.setText(local.getSkinSize());
                        // Local widgets supply their own size and date text, and nothing is
                        // changed when findLocalSkin returns null.
                        mSkinPublishTime.setText(local.getPushedTime());
                    }
                } else if (skinDirName.startsWith("ORG")) {
                    sizeView.setText("1M");
                    mSkinPublishTime.setText(newDateText);
                } else {
                    // Any other skin without an id has no size or date to show, so the second info
                    // block and its divider are hidden.
                    LinearLayout part2 = (LinearLayout) mHeadView.findViewById(R.id.skinBaseInfoPart2Parent);
                    ImageView div = (ImageView) mHeadView.findViewById(R.id.skinDetailDivider2);
                    part2.setVisibility(View.GONE);
                    div.setVisibility(View.GONE);

                }
            }

        }
    }

    /**
     * Deletes a downloaded skin's folder, its cache folder and its database row on an IO thread.
     * Result codes: 102 means deleted, 107 means an exception occurred, and -99 means default skin
     * or cancelled. The cancelled flag is set by onDestroy alongside cancel(true), so a run that
     * finishes after the screen is gone reports -99 and shows nothing.
     */
    private class SkinDeleteTask extends MJAsyncTask<Void, Void, Integer> {
        private final String skinDirName;
        private boolean cancelled;

        public SkinDeleteTask(String skinDirName) {
            super(ThreadPriority.NORMAL);
            this.skinDirName = skinDirName;
            this.cancelled = false;
        }

        public void markCancelled() {
            this.cancelled = true;
        }

        @Override
        protected void onPreExecute() {
            // 加载中
            loadingDialog = new Dialog(SkinDownloadDetailActivity.this, R.style.myDialogTheme);
            loadingDialog.setContentView(View.inflate(SkinDownloadDetailActivity.this, R.layout.skin_appaly_loading_view, null));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                if (!SkinUtil.isDefaultSkin(skinDirName)) {
                    // The stored id is the directory name with every "skin" removed; for example,
                    // "skin123" becomes "123". A name without "skin" skips the deletes but still
                    // returns 102 when not cancelled.
                    if (skinDirName.contains("skin")) {
                        String str = skinDirName.replace("skin", "");
                        //删除皮肤文件夹
                        Util.delFolder(SkinFolder.getSkinFolderByID(SkinDownloadDetailActivity.this, str).getAbsolutePath());
                        //删除皮肤缓存文件夹
                        Util.delFolder(SkinFolder.getSkinCachesByID(SkinDownloadDetailActivity.this, str).getAbsolutePath());
                        SkinInfoSqliteManager.getInstance().deleteByWidgetName(str);
                    }

                    if (!cancelled) {
                        return 102;
                    } else {
                        return -99;
                    }
                } else {
                    return -99;
                }
            } catch (Exception e) {
            }
            // Reached only when an exception was thrown, because every other path has already
            // returned.
            return 107;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is dismissed for every result. A result of -99 matches no case, so it
            // produces no toast and does not finish.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (result) {
                case 102:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.delete_skin_ok, Toast.LENGTH_SHORT).show();
                    // Posts the enum name as both the bus key and the payload, then closes this
                    // screen.
                    String key = BusEvent.SKIN_DELETE_SUCCESS.name();
                    Bus.getInstance().post(key, key);
                    finish();
                    break;
                case 107:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_delete_error, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Closes any leftover loading dialog before asking for confirmation. The checks run only after
     * the user taps OK, and they re-read the current skin from preferences at that moment.
     */
    private void showDeleteConfirmDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(SkinDownloadDetailActivity.this);
        builder.title(R.string.point_info).cancelable(false).content(R.string.skin_prompt_delete).positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        currentSkinDir = skinShopPref.getCurrentSkinDir();
                        // Preferences store the current skin without the "skin" prefix, so it is
                        // added back before comparing with skinDirName.
                        String currentSkinId = "skin" + currentSkinDir;
                        if (currentSkinId.equals(skinDirName)) {
                            showMessageDialog(getResources().getString(R.string.skin_prompt_delete_using)); //皮肤删除提示
                            return;
                        } else if (SkinUtil.isDefaultSkin(skinDirName) || skinDirName.startsWith("ORGF")) {
                            showMessageDialog(getResources().getString(R.string.skin_prompt_delete_default));
                            return;
                        }

                        // The task is kept in a field so onDestroy can mark it cancelled.
                        deleteTask = new SkinDeleteTask(skinDirName);
                        deleteTask.execute(ThreadType.IO_THREAD);
                    }
                }).show();
    }

    //没登陆提示
    private void promptLogin() {
        PatchedToast.makeText(this, R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
        AccountProvider.getInstance().openLoginActivity(this);
    }

    //分享
    private void doShare() {
        // shareManager is assigned before share() starts ShareTask. ShareTask's onPostExecute
        // calls prepareSuccess on it once the screenshot is written, and does nothing if the field
        // is null.
        shareManager = new MJThirdShareManager(this, null);
        ShareContentConfig contentConfig = share();
        shareManager.doShare(ShareFromType.SkinDownloadDetailAct, contentConfig, true);
    }

    /**
     * Returns the config right away while the screenshot is still being written in the background,
     * so the manager is told it is ready later, through prepareSuccess.
     */
    private ShareContentConfig share() {
        String picPath = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath() + "/picture_to_share_skin.jpg";

        new ShareTask(picPath).execute(ThreadType.IO_THREAD);

        String shareContent = getResources().getString(R.string.skin_share);
        String title = getResources().getString(R.string.skin_share_title);
        String url = "";
        // Builds "userid=<reg code>&imei=<imei>&mac=". It is encrypted with CertificateCoder's
        // public-key method and URL-encoded as UTF-8 before being added to the share link.
        StringBuilder uvStr = new StringBuilder();
        uvStr.append("userid=").append(SkinShopPref.getsInstance().getRegCode()).append("&");
        uvStr.append("imei=").append(DeviceTool.getIMEI()).append("&");
        uvStr.append("mac=").append("");
        String uv = uvStr.toString().trim();
        // A skin with no id shares a fixed home page instead. If building the link throws, url
        // stays empty, because the assignment happens only after the whole expression succeeds;
        // the error is logged.
        try {
            if (Util.isNull(mSkinInfo.getId())) {
                url = "http://www.weather.example/";
            } else {
                url = "http://share.weather.example/skinwap/index.php?skinid=" + mSkinInfo.getId() + "&uv="
                      + URLEncoder.encode(CertificateCoder.encryptByPublicKey(uv, SkinDownloadDetailActivity.this), "UTF-8") + "&version=" + (skinShopPref.getSerVersion());
            }
        } catch (Exception e) {
            MJLogger.e("SkinDownloadDetailActivity", e);
        }
        // QQ and WeChat timeline are set to share the content as a web page. Other channels use
        // whatever the builder gives by default.
        return new ShareContentConfig.Builder(title, shareContent).localImagePath(picPath).shareUrl(url).putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE).build();
    }

    /**
     * Writes the share screenshot to the given path off the main thread through saveScreenShot. On
     * the main thread it then tells the current share manager that preparation succeeded.
     */
    private class ShareTask extends MJAsyncTask<Void, Void, Void> {
        private String screenshotPath;

        public ShareTask(String screenshotPath) {
            super(ThreadPriority.NORMAL);
            this.screenshotPath = screenshotPath;
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveScreenShot(screenshotPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (shareManager != null) {
                shareManager.prepareSuccess(true);
            }
        }
    }

    @Override
    protected void initActionBar() {
        // Both icons are added only for custom skins, so default skins show just the title.
        initTitleBar();
        MJTitleBar.ActionList list = new MJTitleBar.ActionList();
        if (isCustomSkin()) {
            //删除
            list.add(new MJTitleBar.ActionIcon(R.drawable.skin_title_delete) {
                @Override
                public void performAction(View view) {
                    // A skin that was also installed as its own app package is removed through the
                    // system uninstaller. The package name is a fixed prefix plus skinDirName
                    // without its first four characters; for example, "skin123" gives prefix +
                    // "123". Other skins go through the in-app delete confirmation.
                    if (!SkinUtil.isDefaultSkin(skinDirName) && isSkinApkInstalled(
                            "com.mojichina.weather.skin" + skinDirName.substring(4))) {//皮肤apk已安装
                        // currentSkinDir here is whatever was last stored in the field, from
                        // initView, onClick or the delete dialog. It is not re-read from
                        // preferences.
                        if (("skin" + currentSkinDir).equals(skinDirName)) {
                            showMessageDialog(getResources().getString(R.string.skin_prompt_delete_using)); //皮肤删除提示
                        } else {
                            Uri uri = Uri.parse("package:" + "com.mojichina.weather.skin" + skinDirName.substring(4));
                            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                            startActivity(intent);
                        }
                        return;
                    } else {
                        showDeleteConfirmDialog();
                    }
                }
            });
        }

        if (isCustomSkin()) {
            list.add(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
                @Override
                public void performAction(View view) {
                    // Local skins without an id cannot be shared and show a long toast instead.
                    if (TextUtils.isEmpty(mSkinInfo.getId())) {
                        PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_is_local, Toast.LENGTH_LONG).show();
                    } else {
                        doShare();
                    }
                }
            });
        }

        mTitleName.setTitleText(R.string.download_skin_detail);
        mTitleName.addActions(list);
    }

    @Override
    protected void initArgs() {
        // Marks this screen as the local detail type. Both the directory name and the parcelled
        // skin info must come from the intent; if either is missing, the user is told and the
        // activity finishes.
        type = "localDetail";
        skinDirName = getIntent().getStringExtra("dirPathName");
        mSkinInfo = getIntent().getParcelableExtra("skinInfo");
        if (skinDirName == null || mSkinInfo == null) {
            PatchedToast.makeText(SkinDownloadDetailActivity.this, "皮肤数据错误,请您尝试重新安装~ ", Toast.LENGTH_LONG).show();
            finish();
        }
        resolveSkinFolder();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // downloadButton must already be set by initView, otherwise this throws.
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Besides finding views, this stores the current skin directory for the delete icon, sets
        // up the list, and fills the header.
        super.initView();
        listView = (ListView) findViewById(R.id.skin_listview);
        loadingView = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_view, null);
        mSkinPublishTime.setVisibility(View.VISIBLE);
        currentSkinDir = SkinShopPref.getsInstance().getCurrentSkinDir();
        downloadButton = (Button) findViewById(R.id.skin_detail_download);
        LinearLayout linearLayout = (LinearLayout) mHeadView.findViewById(R.id.skin_detail_item_introduction);
        TextView describeContent = (TextView) linearLayout.findViewById(R.id.tv_describe);
        // A missing skin info gives an empty description, so the text view keeps its layout
        // default.
        String detailInfo = mSkinInfo == null ? "" : mSkinInfo.getSkinDetailInfo();
        if (!TextUtils.isEmpty(detailInfo)) {
            describeContent.setText(detailInfo);
        }
        // The loading view is passed in but unused; the list gets mSkinDetailAdapter.
        setListAdapter(loadingView);
        fillHeadInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Re-reads the current skin so the check reflects any change made since the screen opened.
        // skinShopPref is set at the end of onCreate, before any click can arrive.
        currentSkinDir = skinShopPref.getCurrentSkinDir();
        if (v.getId() == R.id.skin_detail_download) {
            // Here the stored directory is compared with skinDirName as is, without adding the
            // "skin" prefix used by the delete checks.
            if (currentSkinDir.equals(skinDirName)) {
                PatchedToast.makeText(this, R.string.skin_prompt_using, Toast.LENGTH_SHORT).show();
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.SKIN_APPLY, mSkinInfo.getId());

                // 校验当前是否有桌面小部件
                EWidgetSize[] widgetArr = MJAppWidgetProvider.getUsingWidgetArr();
                // Applying only makes sense with at least one widget on the home screen. With
                // none, a tutorial dialog is shown and nothing is applied.
                final int appWidgetNum = widgetArr.length;
                if (appWidgetNum <= 0) {
                    try {
                        String text = Util.toDBC(getResources().getString(R.string.dialog_add_widget_tutorial));
                        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(this);
                        builder.title(R.string.point_info).content(text).positiveText(R.string.ok).show();
                    } catch (Resources.NotFoundException e) {
                    }
                    return;
                } else if (appWidgetNum >= 1) {
                    PatchedToast.makeText(this, DeviceTool.getStringById(R.string.skin_switch), Toast.LENGTH_SHORT).show();
                    // The activity is passed weakly, so the progress dialog is only touched while
                    // the activity is alive and not finishing.
                    new ApplyTask(new WeakReference<Activity>(this)).execute(ThreadType.NORMAL_THREAD, skinDirName); // 执行应用皮肤操作
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: validSkin runs first, then the rating, the previews and the local info.
        // Each of these writes to views that the base class's onCreate is expected to have set up.
        super.onCreate(savedInstanceState);
        validSkin();
        loadSkinRating();
        setupDetailImages();
        fillLocalSkinInfo();
        // Set last; later taps, dialogs and the delete icon read this field.
        skinShopPref = SkinShopPref.getsInstance();
    }

    @Override
    protected void onDestroy() {
        // 回收这张图片,定义为空null
        Util.recycledBitmap(shareBitmap);
        shareBitmap = null;
        // Both flags are needed. markCancelled makes a delete that has already finished its file
        // work report -99, while cancel(true) asks the task itself to stop.
        if (deleteTask != null) {
            deleteTask.markCancelled();
            deleteTask.cancel(true);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // showConfimDialog is a base-class step that runs while tearing down, before
        // super.onDestroy.
        showConfimDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key event reaches default handling unless the base
        // class handles it; back simply finishes.
        if (super.onKeyDown(keyCode, event))
            return true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing the button here means returning from the uninstaller, the buy screen or
        // another skin shows the correct apply or in-use state.
        setResumeState();


        setButtonViewState();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Applies a skin on a background thread and maps the result code to user feedback. The weak
     * reference only guards the progress dialog; the result toasts still use the outer activity.
     */
    private class ApplyTask extends MJAsyncTask<String, Void, Integer> {
        private WeakReference<Activity> activityRef;
        private Dialog progressDialog;
        private String skinDir;

        public ApplyTask(WeakReference<Activity> activityRef) {
            super(ThreadPriority.NORMAL);
            this.activityRef = activityRef;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activityRef != null) {
                final Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    progressDialog = new Dialog(activity, R.style.myDialogTheme);
                    progressDialog.setContentView(View.inflate(activity, R.layout.skin_appaly_loading_view, null));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the skin directory passed from onClick. Default skins parse their
            // settings directly by directory name.
            skinDir = params[0];
            if (SkinUtil.isDefaultSkin(skinDir)) {
                return SkinUtil.parseSetting(AppDelegate.getAppContext(), skinDir);
            }

            // Other skins are validated first. Only a result of 0 goes on to parse the settings by
            // skin id; any other validation code is returned unchanged for onPostExecute to
            // report.
            int result = SkinUtil.validateLocalSkin(mSkinInfo);
            if (result == 0) {
                return SkinUtil.parseSetting(AppDelegate.getAppContext(), mSkinInfo.getId());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (progressDialog != null && activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            // Each known code maps to one toast or action; codes not listed here show nothing. 900
            // refreshes the button and shows a success toast only while widgets are still present.
            switch (result) {
                case 900:
                    EWidgetSize[] appWidgetIds = MJAppWidgetProvider.getUsingWidgetArr();
                    if (appWidgetIds.length > 0)
                        PatchedToast.makeText(SkinDownloadDetailActivity.this, getResources().getString(R.string.install_skin_ok), Toast.LENGTH_SHORT).show();
                    setButtonViewState();
                    break;
                case 901:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_exception, Toast.LENGTH_SHORT).show();
                    break;
                case 902:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.load_skin_info_low_memory, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_fail, Toast.LENGTH_SHORT).show();
                    break;
                case -99:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    break;
                case 73:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_file_damage, Toast.LENGTH_SHORT).show();
                    break;
                // Code 2 sends the user to log in after a toast.
                case 2:
                    // 可能设备未登录
                    promptLogin();
                    break;
                case 3:
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // 设备达到最大值
                    PatchedToast.makeText(SkinDownloadDetailActivity.this, R.string.skin_validate_max_device, Toast.LENGTH_SHORT).show();
                    // When the device limit is reached and the skin's setting file has a Skinid,
                    // the skin is fetched again with "pay". The reply then opens the buy dialog
                    // instead of redoing the layout.
                    SkinSettingInfo info = SkinUtil.readSettingInfo(mSkinInfo);
                    if (info != null) {
                        if (!info.noSetting && Util.isNotNull(info.Skinid)) {
                            // 重新获取服务器上的信息
                            requestSkinInfo("pay", info.Skinid);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Walks the XML with a pull parser and returns null for empty input. A new SkinSDInfo is
     * created at every Skin start tag, so tags before the first Skin are ignored and a later Skin
     * replaces an earlier one. Most fields come from element text through nextText, while the icon
     * and the three images read url, width and height attributes.
     */
    public SkinSDInfo parseSkinInfo(String xmlStr) throws Exception {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }
        SkinSDInfo mk_info = null;
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(xmlStr));
        int evtType = xmlParser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            switch (evtType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("Skin".equals(xmlParser.getName())) {
                        mk_info = new SkinSDInfo();
                    }
                    if (mk_info != null) {
                        if ("SkinId".equals(xmlParser.getName())) {
                            mk_info.setId(xmlParser.nextText());
                        } else if ("Name".equals(xmlParser.getName())) {
                            mk_info.setName(xmlParser.nextText());
                        } else if ("Author".equals(xmlParser.getName())) {
                            mk_info.setAuthor(xmlParser.nextText());
                        } else if ("DownNumber".equals(xmlParser.getName())) {
                            mk_info.setDownNumber(xmlParser.nextText());
                        } else if ("Rating".equals(xmlParser.getName())) {
                            mk_info.setRating(xmlParser.nextText());
                        } else if ("PublishTime".equals(xmlParser.getName())) {
                            mk_info.setPublishTime(xmlParser.nextText());
                        } else if ("SkinSize".equals(xmlParser.getName())) {
                            mk_info.setSkinSize(xmlParser.nextText());
                        } else if ("SkinIconAddress".equals(xmlParser.getName())) {
                            mk_info.setSkinIconAddress(xmlParser.getAttributeValue("", "url"));
                            mk_info.setSkinIconWidth(xmlParser.getAttributeValue("", "width"));
                            mk_info.setSkinIconHeight(xmlParser.getAttributeValue("", "height"));
                        } else if ("SkinZipAddress".equals(xmlParser.getName())) {
                            mk_info.setSkinZipAddress(xmlParser.nextText());
                        } else if ("SkinImage1".equals(xmlParser.getName())) {
                            mk_info.setSkinImage1(xmlParser.getAttributeValue("", "url"));
                            mk_info.setSkinImage1_Width(xmlParser.getAttributeValue("", "width"));
                            mk_info.setSkinImage1_Height(xmlParser.getAttributeValue("", "height"));
                        } else if ("SkinImage2".equals(xmlParser.getName())) {
                            mk_info.setSkinImage2(xmlParser.getAttributeValue("", "url"));
                            mk_info.setSkinImage2_Width(xmlParser.getAttributeValue("", "width"));
                            mk_info.setSkinImage2_Height(xmlParser.getAttributeValue("", "height"));
                        } else if ("SkinImage3".equals(xmlParser.getName())) {
                            mk_info.setSkinImage3(xmlParser.getAttributeValue("", "url"));
                            mk_info.setSkinImage3_Width(xmlParser.getAttributeValue("", "width"));
                            mk_info.setSkinImage3_Height(xmlParser.getAttributeValue("", "height"));
                        } else if ("SkinDetailInfo".equals(xmlParser.getName())) {
                            mk_info.setSkinDetailInfo(xmlParser.nextText());
                        } else if ("PayType".equals(xmlParser.getName())) {
                            mk_info.setPayType(xmlParser.nextText());
                        } else if ("Price".equals(xmlParser.getName())) {
                            String pValue = xmlParser.nextText();
                            if (!TextUtils.isEmpty(pValue)) {
                                // Integer division by 100 drops the remainder; for example,
                                // "12345" becomes 123. Unlike the version and author fields, a
                                // Price that is not a number throws out of this method.
                                int price = Integer.parseInt(pValue) / 100;
                                mk_info.setPrice(price);
                            }
                        } else if ("SkinEnginVersion".equals(xmlParser.getName())) {
                            String version = xmlParser.nextText();
                            // A version that cannot be parsed as a float is ignored, and the skin
                            // keeps its previous engine version.
                            if (version != null) {
                                try {
                                    mk_info.setSkinEnginVersion(Float.parseFloat(version));
                                } catch (Exception e) {
                                }
                            }
                        } else if ("DownloadURL".equals(xmlParser.getName())) {
                            mk_info.setSkinApkAddress(xmlParser.nextText());
                        } else if ("SkinShowType".equals(xmlParser.getName())) {
                            String showType = xmlParser.nextText();
                            if (showType != null) {
                                mk_info.setShowType(showType);
                            }
                        } else if ("SkinResolution".equals(xmlParser.getName())) {
                            String resolution = xmlParser.nextText();
                            if (resolution != null) {
                                mk_info.setSkinResolution(resolution);
                            }
                        } else if ("AuthorId".equals(xmlParser.getName())) {
                            // Author id and type must parse as long; when they don't, the field is
                            // left unset.
                            try {
                                mk_info.setAuthorId(Long.parseLong(xmlParser.nextText()));
                            } catch (Exception ex) {
                            }
                        } else if ("AuthorType".equals(xmlParser.getName())) {
                            try {
                                mk_info.setAuthorType(Long.parseLong(xmlParser.nextText()));
                            } catch (Exception ex) {
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
            }
            evtType = xmlParser.next();
        }
        return mk_info;
    }

    @Override
    protected void setButtonViewState() {

        // The id comes from the directory name with "skin" removed. A null or empty name, or any
        // name without "skin", is checked as "ORG". For example, "skin123" gives "123", and
        // "ORG_WHITE" gives "ORG".
        String skinId = !TextUtils.isEmpty(skinDirName) && skinDirName.contains("skin") ? skinDirName.replace("skin", "") : "ORG";
        // State 2 means in use and state 1 means can apply. The button stays clickable in both
        // states, but setEnabled(false) stops taps while the skin is in use.
        int state = SkinUtil.isCurrentSkinDir(skinId) ? 2 : 1;
        switch (state) {
            case 2:
                downloadButton.setText(R.string.skin_is_using);
                downloadButton.setClickable(true);
                downloadButton.setEnabled(false);
                downloadButton.setBackgroundResource(R.drawable.common_btn_gray_selector);
                break;
            case 1:
                downloadButton.setText(R.string.apply_btn);
                downloadButton.setClickable(true);
                downloadButton.setEnabled(true);
                downloadButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
                break;
        }
    }

    private void showMessageDialog(String megStr) {
        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(this);
        builder.cancelable(false).title(R.string.point_info).content(megStr).positiveText(R.string.ok).show();
    }


    //读消息文件，获得评分信息
    private boolean readRatingFile(String filePath, String fileName) {
        // Keeps only the file's last line and stores the text before its first "|" in rating. An
        // empty file returns false, and so does a line with no "|", because the substring then
        // throws and is caught. In both cases the earlier rating value stays as it was.
        try {
            File file = new File(filePath + "/" + fileName);

            if (file.exists()) {
                FileInputStream inStream = new FileInputStream(file);
                String charset = "UTF-8";
                BufferedReader bf = new BufferedReader(new InputStreamReader(inStream, Charset.forName(charset)));
                String line = null;
                String tmp = null;
                while ((tmp = bf.readLine()) != null) {
                    line = tmp;
                }
                // Streams are closed only on the normal path.
                inStream.close();
                bf.close();
                if (line != null) {
                    rating = line.substring(0, line.indexOf("|"));
                    return true;
                } else {
                    return false;
                }

            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private boolean isSkinApkInstalled(String skinPackageName) {
        // The preference holds package names separated by commas, matched exactly. A value with no
        // comma at all is never searched, so a single entry on its own never matches.
        String skinApks = skinShopPref.getSkinApks();
        if (!TextUtils.isEmpty(skinApks) && skinApks.contains(",")) {
            String[] arrayItem = skinApks.split(",");
            for (String item : arrayItem) {
                if (skinPackageName.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setListAdapter(View loadingView) {
        listView.setAdapter(mSkinDetailAdapter);
    }

    /**
     * Fetches the skin's XML by id. "from" picks the branch: "pay" replaces mSkinInfo and opens
     * the buy dialog, and anything else lays out the previews and loads comments. A parse error is
     * logged and, like a null result or a failed request, leaves the screen unchanged.
     */
    private void requestSkinInfo(final String from, final String skinId) {
        GetSkinXmlRequest request = new GetSkinXmlRequest(skinId);
        request.execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String skinInfoXml) {
                SkinSDInfo skinInfo = null;
                try {
                    skinInfo = parseSkinInfo(skinInfoXml);
                } catch (Exception e) {
                    MJLogger.e("SkinDownloadDetailActivity", e);
                }
                if (skinInfo != null) {
                    if (!"pay".equals(from)) {
                        // 按服务端返回的预览图重新布局
                        float density = DeviceTool.getDensity();
                        detailImages.get(0).setUrl(skinInfo.getSkinImage1());
                        detailImages.get(1).setUrl(skinInfo.getSkinImage2());
                        detailImages.get(2).setUrl(skinInfo.getSkinImage3());
                        // Each successful layout reply adds three more URLs, in view order, for
                        // the full-screen viewer.
                        for (AsyncImageView image : detailImages) {//添加图片url用于查看大图
                            imageUrls.add(((RemoteImageView) image).getUrl());
                        }

                        int width1;
                        try {
                            // Width keeps the server image's ratio at a 331 dp height. At density
                            // 2 with width 480 and height 800: 662*480 = 317760, then 317760/800 =
                            // 397 pixels. A missing, non-numeric or zero height makes that image's
                            // width 0.
                            width1 = ((int) (331 * DeviceTool.getDensity())) * Integer.parseInt
                                    (skinInfo.getSkinImage1_Width()) / Integer.parseInt(skinInfo.getSkinImage1_Height());
                        } catch (Exception e) {
                            width1 = 0;
                        }
                        int width2;
                        try {
                            width2 = ((int) (331 * DeviceTool.getDensity())) * Integer.parseInt
                                    (skinInfo.getSkinImage2_Width()) / Integer.parseInt(skinInfo.getSkinImage2_Height());
                        } catch (Exception e) {
                            width2 = 0;
                        }
                        int width3;
                        try {
                            width3 = ((int) (331 * DeviceTool.getDensity())) * Integer.parseInt
                                    (skinInfo.getSkinImage3_Width()) / Integer.parseInt(skinInfo.getSkinImage3_Height());
                        } catch (Exception e) {
                            width3 = 0;
                        }
                        int height = (int) (331 * DeviceTool.getDensity());
                        for (int i = 0; i < detailImages.size(); i++) {
                            LinearLayout.LayoutParams params;
                            if (i == 0) {
                                params = new LinearLayout.LayoutParams(width1, height);
                            } else if (i == 1) {
                                params = new LinearLayout.LayoutParams(width2, height);
                            } else {
                                params = new LinearLayout.LayoutParams(width3, height);
                            }
                            params.setMargins((int) (10 * density), 0, 0, 0);
                            detailImages.get(i).setLayoutParams(params);
                            detailImages.get(i).setNeedCache(true);
                            detailImages.get(i).setIsTouchClickable(false);
                            detailImages.get(i).loadImage();
                        }
                        // Only now are the footers added, the bottom bar shown and comments
                        // requested. Until then a skin with an id shows just its header.
                        listView.addFooterView(mEmptylinearLayout);
                        listView.addFooterView(mBlankFooterview);
                        mButtomLayout.setVisibility(View.VISIBLE);
                        getComments();
                    } else {
                        mSkinInfo = skinInfo;
                        openOrderBuyDialog();
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    //订单购买
    private void openOrderBuyDialog() {
        // Opens the buy screen with the freshly fetched skin info and fromWhere 2. Its result
        // comes back with request code 4.
        Intent intent = new Intent(this, SkinOrderBuyDialog.class);
        intent.putExtra("skininfo", mSkinInfo);
        intent.putExtra("fromWhere", 2);
        startActivityForResult(intent, 4);
    }
}

/*
 * Builds the list of skins stored on the device and hands it to the base fragment's waterfall
 * loader through obtainSkinLoader. Each call rebuilds the directory list with five built-in
 * defaults in front, then turns each directory into a SkinSDInfo. Built-in skins get fixed
 * metadata, skins known to localWidgetManager copy theirs, and any other skin is read from its
 * cache folder. Event bus handlers reload the list after a delete or a download and refresh view
 * state after an apply. The "offline" argument, read in onCreateView, decides whether a paid-skin
 * sync runs before each rebuild.
 */
package com.dradenix.skinshop;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.ILocalWidget;
import com.dradenix.skinshop.entiy.SkinPullParser;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.widget.LocalWidgetManager;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SkinLocalFragment extends SkinBaseFragment {
    /**
     * SkinOrderBuyDialog uses this as the request code when it opens the bind-mobile route.
     */
    public static final int SKIN_ORDER_BINDING_PHONE = 7;
    /**
     * Rebuilt by loadSkinDirList on every buildSkinInfoList call.
     */
    private List<String> skinDirList;

    /**
     * Stays false unless the fragment arguments carry an "offline" key.
     */
    private boolean offline = false;
    private LocalWidgetManager localWidgetManager = new LocalWidgetManager();

    public static int SKIN_LOCAL_DETAIL = 999;

    @Override
    protected void getBannerView(BannerViewCallback bannerViewCallback) {
        View bannerView = null;
        if (isAdded()) {
            bannerView = View.inflate(getActivity(), R.layout.skin_discorver_banner, null);
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bannerView.setVisibility(View.GONE);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkinNoticeActivity.start(SkinLocalFragment.this.getActivity());
                }
            });
        }
        if (bannerView != null && bannerViewCallback != null && bannerViewCallback.bannerView(bannerView)) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initFragmentType() {
        mType = "SkinLocalFragment";

    }

    /**
     * Shows the loading state first, so the user sees progress while refreshWaterfall reloads the
     * list.
     */
    public void myRefresh() {
        mStatusLayout.showLoadingView();
        refreshWaterfall();
    }

    @Override
    protected List<SkinSDInfo> obtainSkinLoader() {
        // In offline mode the paid-skin sync runs before the list is built, on the same call path.
        if (offline) {
            checkPaidSkinSync();
        }
        return buildSkinInfoList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.mIsEnd = true; //让其不能自动添加PAGE
        Bundle arguments = getArguments();
        // A missing argument bundle or a missing key leaves offline at false.
        if (arguments != null && arguments.containsKey("offline")) {
            offline = arguments.getBoolean("offline", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe
    public void skinApply(String name) {
        // Events arrive as plain strings equal to a BusEvent name. Each String subscriber
        // therefore receives every such post and must filter by name.
        if (BusEvent.SKIN_APPLY_SUCCESS.name().equals(name)) {
            refreshViewState();
        }
    }

    @Subscribe
    public void skinDelete(String name) {
        if (BusEvent.SKIN_DELETE_SUCCESS.name().equals(name)) {
            myRefresh();
        }
    }

    @Subscribe
    public void skinDownloadSuccess(String name) {
        if (BusEvent.SKIN_DOWNLOAD_SUCCESS.name().equals(name)) {
            myRefresh();
        }
    }

    private void loadSkinDirList() {
        // Empties the previous list object before the field is replaced by the freshly fetched
        // list.
        if (skinDirList != null) {
            skinDirList.clear();
        }
        skinDirList = SkinUtil.getSkinDirList();
        // Drops the first "ORG" entry if present, so the prepend below does not show it twice. The
        // five built-in names then always lead, in this order.
        skinDirList.remove("ORG");
        List<String> firsts = new ArrayList<>();
        firsts.add("ORG");
        firsts.add("ORG_8006_02");
        firsts.add("ORG_WHITE");
        firsts.add("ORG_BLACK");
        firsts.add("ORG_7910");
        skinDirList.addAll(0, firsts);
    }

    private ArrayList<SkinSDInfo> buildSkinInfoList() {

        loadSkinDirList();
        ArrayList<SkinSDInfo> skinList = new ArrayList<>();
        // Each directory is wrapped in its own try block, so one bad skin is logged and skipped
        // instead of aborting the whole list.
        for (int i = 0; i < skinDirList.size(); i++) {
            try {
                String dirName = skinDirList.get(i);
                SkinSDInfo skinSDInfo = new SkinSDInfo();
                // Holds the values parsed from skininfo.txt, which supply show type, size, publish
                // time and the fallback id.
                SkinSDInfo skinSDInfoTemp = new SkinSDInfo();
                // The four built-in skins get fixed metadata: resource strings, engine version 3,
                // all four show types and a 140x140 icon. "ORG_8006_02" has no fixed branch, so it
                // is resolved through localWidgetManager or the cache path.
                if ("ORG".equals(dirName)) {
                    skinSDInfo.setName(getActivity().getResources().getString(R.string.skin_default));
                    skinSDInfo.setAuthor(getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(getActivity().getResources().getString(R.string.skin_default));
                    skinSDInfo.setSkinEnginVersion(3f);
                    skinSDInfo.setDirPathName("ORG");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else if ("ORG_BLACK".equals(dirName)) {
                    skinSDInfo.setName(getActivity().getResources().getString(R.string.skin_default_black));
                    skinSDInfo.setAuthor(getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(getActivity().getResources().getString(R.string.skin_default_black));
                    skinSDInfo.setSkinEnginVersion(3f);
                    skinSDInfo.setDirPathName("ORG_BLACK");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else if ("ORG_WHITE".equals(dirName)) {
                    skinSDInfo.setName(getActivity().getResources().getString(R.string.skin_default_white));
                    skinSDInfo.setAuthor(getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(getActivity().getResources().getString(R.string.skin_default_white));
                    skinSDInfo.setSkinEnginVersion(3f);
                    skinSDInfo.setDirPathName("ORG_WHITE");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else if ("ORG_7910".equals(dirName)) {
                    skinSDInfo.setName(getActivity().getResources().getString(R.string.skin_default_7910));
                    skinSDInfo.setAuthor(getActivity().getResources().getString(R.string.app_name));
                    skinSDInfo.setSkinDetailInfo(getActivity().getResources().getString(R.string.skin_default_7910));
                    skinSDInfo.setSkinEnginVersion(3f);
                    skinSDInfo.setDirPathName("ORG_7910");
                    skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
                    skinSDInfo.setSkinIconWidth("140");
                    skinSDInfo.setSkinIconHeight("140");
                } else {
                    if (localWidgetManager.isLocalSkin(dirName)) {
                        ILocalWidget widget = localWidgetManager.findLocalSkin(dirName);
                        skinSDInfo.setName(widget.getSkinName());
                        skinSDInfo.setAuthor(widget.getAuthor());
                        skinSDInfo.setSkinDetailInfo(widget.getSkinDetailInfo());
                        skinSDInfo.setSkinEnginVersion(widget.getSkinEnginVersion());
                        skinSDInfo.setDirPathName(widget.getDirPathName());
                        skinSDInfo.setShowType(widget.getShowType());
                        skinSDInfo.setSkinIconWidth(widget.getSkinIconWidth());
                        skinSDInfo.setSkinIconHeight(widget.getSkinIconHeight());
                    } else {
                        // The skin ID is the directory name with every "skin" removed, e.g.
                        // "skin1234" gives "1234". A name without "skin" keeps the empty ID.
                        String skinID = "";
                        if (dirName.contains("skin")) {
                            skinID = dirName.replace("skin", "");
                        }

                        String fileName = "setting.xml";
                        File settingFile = SkinFolder.getSkinCachesByID(getActivity(), skinID);
                        // A directory whose cache folder has no setting.xml is left out of the
                        // list entirely.
                        if (!new File(settingFile, fileName).exists()) {
                            continue;
                        }

                        // logo.jpg is preferred. Otherwise the preview.jpg path is used even if
                        // that file does not exist, and the check below handles that case.
                        String imgUrl = (new File(settingFile, "logo.jpg")).exists() ?
                                (settingFile.getAbsolutePath() + "/logo.jpg") : (settingFile.getAbsolutePath() + "/preview.jpg");
                        skinSDInfo.setImageUrl(imgUrl);
                        skinSDInfo.setDirPathName(dirName);
                        SkinSDInfo info = SkinUtil.loadSkinInformation(skinID, true);
                        SkinPullParser.getInstance().parseSkinInfo(skinSDInfoTemp, settingFile.getAbsolutePath(), "skininfo.txt");
                        skinSDInfo.setSkinEnginVersion(info.getSkinEnginVersion());

                        if (new File(imgUrl).exists()) {
                            // inJustDecodeBounds reads only the image dimensions without
                            // allocating pixels. If decoding fails, outWidth and outHeight stay at
                            // -1.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imgUrl, opts);
                            skinSDInfo.setSkinIconWidth(opts.outWidth + "");
                            skinSDInfo.setSkinIconHeight(opts.outHeight + "");
                        } else {
                            skinSDInfo.setSkinIconWidth("140");
                            skinSDInfo.setSkinIconHeight("140");
                        }
                        skinSDInfo.setName(info.getName());
                        skinSDInfo.setAuthor(info.getAuthor());
                        skinSDInfo.setSkinDetailInfo(info.getDescription());
                        skinSDInfo.setShowType(skinSDInfoTemp.getShowType());
                        skinSDInfo.setSkinSize(skinSDInfoTemp.getSkinSize());
                        skinSDInfo.setPublishTime(skinSDInfoTemp.getPublishTime());
                        // The id from loadSkinInformation wins, and the id from skininfo.txt is
                        // used only when that one is empty.
                        if (Util.isNotNull(info.getId())) {
                            skinSDInfo.setId(info.getId());
                        } else {
                            skinSDInfo.setId(skinSDInfoTemp.getId());
                        }

                    }
                }
                skinList.add(skinSDInfo);
            } catch (Exception e) {
                MJLogger.e("SkinLocalFragment", e);
            }
        }
        return skinList;
    }
}

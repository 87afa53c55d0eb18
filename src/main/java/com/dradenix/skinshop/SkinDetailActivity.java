/*
 * Detail screen for one shop skin. initArgs reads the ID. initData fetches the skin's XML, parses
 * it and, only if the XML describes this very ID, fills the head, shows the bottom bar and sets
 * the button. The button's label and its click use the same checks in the same order: downloaded,
 * then still to be paid, then free to download. BaseDownloadEvents from SkinDownloadTask drive the
 * downloading flag, which freezes the button. Leaving the page during a download posts a cancel
 * for this skin.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.bus.Bus;
import com.dradenix.http.skinstore.GetSkinXmlRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.skinshop.AsyncTask.SkinDownloadTask;
import com.dradenix.skinshop.entiy.BaseDownloadEvent;
import com.dradenix.skinshop.entiy.SKinDetailCancelEvent;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinPullParser;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.toast.PatchedToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.StringReader;

/**
 * A skin in the shop, by its ID (extra "skinId"): the shop's description of it and its button.
 * A free skin, or one this device has paid for, downloads; a sold one opens the order first. A
 * downloaded skin's button opens its downloaded detail, where it is put on.
 */
public class SkinDetailActivity extends SkinDetailBaseActivity {

    /**
     * Request code for the order dialog; onActivityResult rechecks the button for it whatever the
     * result code.
     */
    private static final int REQUEST_BUY = 4;

    private String skinId;
    /**
     * The shop's XML, kept so that the download task can save it beside the unpacked skin.
     */
    private String skinXml;
    private Button downloadButton;
    /**
     * True from the first progress event until success or failure; while it is set,
     * setButtonViewState and onClick return at once.
     */
    private boolean downloading;

    @Override
    protected void initArgs() {
        type = "netDetail";
        skinId = getIntent().getStringExtra("skinId");
        // A placeholder holding only the ID, so mSkinInfo is not null before the XML arrives.
        mSkinInfo = new SkinSDInfo();
        mSkinInfo.setId(skinId);
    }

    @Override
    protected void initActionBar() {
        initTitleBar();
        mTitleName.setTitleText(R.string.skin_detail_title);
    }

    @Override
    protected void initView() {
        super.initView();
        downloadButton = (Button) findViewById(R.id.skin_detail_download);
        ((ListView) findViewById(R.id.skin_listview)).setAdapter(mSkinDetailAdapter);
        // Hidden until the XML is parsed, so the button can't act on a skin that isn't known yet.
        mButtomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(skinId)) {
            finish();
            return;
        }
        new GetSkinXmlRequest(skinId).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String xml) {
                SkinSDInfo info = new SkinSDInfo();
                // Empty XML, a parse failure or XML for a different ID all count as a failed load;
                // the bottom bar then stays hidden.
                if (TextUtils.isEmpty(xml) || !SkinPullParser.getInstance().parse(info, new StringReader(xml))
                        || !skinId.equals(info.getId())) {
                    PatchedToast.makeText(SkinDetailActivity.this, R.string.skin_detail_load_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                skinXml = xml;
                mSkinInfo = info;
                // The folder name is "skin" plus the ID, so ID 123 gives "skin123", the form from
                // which isInUse and validSkin strip the prefix.
                mSkinInfo.setDirPathName("skin" + skinId);
                fillHead();
                mButtomLayout.setVisibility(View.VISIBLE);
                setButtonViewState();
                getComments();
            }

            @Override
            protected void onFailed(MJException e) {
                PatchedToast.makeText(SkinDetailActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initEvent() {
        downloadButton.setOnClickListener(this);
    }

    private void fillHead() {
        ((TextView) mHeadView.findViewById(R.id.skinName)).setText(mSkinInfo.getName());
        // The size line is left as it is when the shop gives no size.
        if (!TextUtils.isEmpty(mSkinInfo.getSkinSize())) {
            ((TextView) mHeadView.findViewById(R.id.skinSize)).setText(SkinUtil.kToM(mSkinInfo.getSkinSize()));
        }
        TextView describe = (TextView) mHeadView.findViewById(R.id.tv_describe);
        describe.setText(mSkinInfo.getSkinDetailInfo());
        setAuthorAndTime(mSkinInfo);
    }

    private boolean isDownloaded() {
        // The same test SkinDownloadTask applies: an unpacked folder without setting.xml counts as
        // not downloaded.
        return new File(SkinFolder.getSkinCachesByID(this, skinId), "setting.xml").exists();
    }

    private boolean needsPay() {
        // A price of 0 or less means free; a priced skin counts as bought once SkinPayedStateMgr
        // lists its ID.
        return mSkinInfo.getPrice() > 0 && !SkinPayedStateMgr.getInstance().containsPayedSkin(skinId);
    }

    @Override
    protected void setButtonViewState() {
        // During a download the progress text owns the button, and the progress events update it.
        if (downloading) {
            return;
        }
        downloadButton.setEnabled(true);
        if (isDownloaded()) {
            downloadButton.setText(R.string.skin_detail_view_downloaded);
        } else if (needsPay()) {
            downloadButton.setText(getString(R.string.skin_detail_buy, mSkinInfo.getPrice()));
        } else {
            downloadButton.setText(R.string.skin_detail_download);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks from other views, clicks during a download and clicks that Util.canClick
        // rejects.
        if (v.getId() != R.id.skin_detail_download || downloading || !Util.canClick()) {
            return;
        }
        // Checked in the same order as setButtonViewState, so a click does what the label says.
        if (isDownloaded()) {
            Intent intent = new Intent(this, SkinDownloadDetailActivity.class);
            intent.putExtra("dirPathName", "skin" + skinId);
            intent.putExtra("skinInfo", mSkinInfo);
            startActivity(intent);
        } else if (needsPay()) {
            Intent intent = new Intent(this, SkinOrderBuyDialog.class);
            intent.putExtra("skininfo", mSkinInfo);
            intent.putExtra("fromWhere", 1);
            startActivityForResult(intent, REQUEST_BUY);
        } else {
            // The task reports back to this page through BaseDownloadEvents for this skin ID.
            new SkinDownloadTask(this, mSkinInfo, skinXml).execute(ThreadType.IO_THREAD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUY) {
            setButtonViewState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseDownloadStateEvent(BaseDownloadEvent event) {
        // Events for other skins' downloads are ignored.
        if (event == null || !skinId.equals(event.skinId)) {
            return;
        }
        switch (event.state) {
            case BaseDownloadEvent.STATE_PROGRESS:
                downloading = true;
                downloadButton.setEnabled(false);
                downloadButton.setText(getString(R.string.skin_detail_downloading, event.progress));
                break;
            case BaseDownloadEvent.STATE_SUCCESS:
                downloading = false;
                setButtonViewState();
                PatchedToast.makeText(this, R.string.download_done, Toast.LENGTH_SHORT).show();
                break;
            // Covers STATE_FAILED and any other state.
            default:
                downloading = false;
                setButtonViewState();
                PatchedToast.makeText(this, R.string.skin_detail_download_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only a running download is cancelled; the task matches the event on this skin ID and
        // removes its partial folder.
        if (downloading) {
            Bus.getInstance().post(new SKinDetailCancelEvent(skinId));
        }
        super.onDestroy();
    }
}

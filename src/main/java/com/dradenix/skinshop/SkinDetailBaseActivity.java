package com.dradenix.skinshop;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A skin's detail page: the head (previews, name, size, author, publish time, the widget sizes it
 * dresses, its description) above a list, and the button at the bottom. The skin comes in the
 * subclass's initArgs, before any view is set up.
 */
public abstract class SkinDetailBaseActivity extends SkinBaseFragmentActivity implements View.OnClickListener {

    protected String type;
    protected SkinSDInfo mSkinInfo;
    protected boolean mIsLocalHaveSkinId;
    protected LayoutInflater mLayoutInflater;
    protected View mHeadView;
    protected TextView mTvSkinComments;
    protected TextView mSkinAuthor;
    protected TextView mSkinPublishTime;
    protected ArrayAdapter<String> mSkinDetailAdapter;
    protected View mEmptylinearLayout;
    protected View mBlankFooterview;
    protected View mButtomLayout;
    private MJDialog mYetBuyDialog;

    /** Reads the skin from the intent. */
    protected abstract void initArgs();

    /** Shows what the button can do for this skin now. */
    protected abstract void setButtonViewState();

    @Override
    protected void initWindow() {
        initArgs();
        setContentView(R.layout.skin_detail_layout);
    }

    @Override
    protected void initView() {
        mLayoutInflater = LayoutInflater.from(this);
        mHeadView = mLayoutInflater.inflate(R.layout.skin_detail_head, null);
        mTvSkinComments = (TextView) mHeadView.findViewById(R.id.skin_comments);
        mSkinAuthor = (TextView) mHeadView.findViewById(R.id.skinAuthor);
        mSkinPublishTime = (TextView) mHeadView.findViewById(R.id.skinPublishTime);
        mEmptylinearLayout = mLayoutInflater.inflate(R.layout.skin_detail_empty, null);
        mBlankFooterview = new LinearLayout(this);
        mButtomLayout = findViewById(R.id.skin_detail_bottom);
        mSkinDetailAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        android.widget.ListView listView = (android.widget.ListView) findViewById(R.id.skin_listview);
        listView.addHeaderView(mHeadView, null, false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /** The author's name and the publish time, where the skin gives them. */
    protected void setAuthorAndTime(SkinSDInfo info) {
        if (!TextUtils.isEmpty(info.getAuthor())) {
            mSkinAuthor.setText(info.getAuthor());
        }
        if (!TextUtils.isEmpty(info.getPublishTime())) {
            mSkinPublishTime.setText(info.getPublishTime());
        }
    }

    /**
     * No request loads a skin's comments: the list is cleared and shows its empty view.
     */
    protected void getComments() {
        mSkinDetailAdapter.clear();
        mEmptylinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A skin from the shop must still have its unpacked files (setting.xml); a page for one whose
     * files are gone tells so and closes.
     */
    protected void validSkin() {
        if (mSkinInfo == null || SkinUtil.isDefaultSkin(mSkinInfo.getDirPathName())) {
            return;
        }
        String dir = mSkinInfo.getDirPathName();
        if (dir == null || !dir.startsWith("skin")) {
            return;
        }
        File setting = new File(SkinFolder.getSkinCachesByID(this, dir.substring(4)), "setting.xml");
        if (!setting.exists()) {
            PatchedToast.makeText(this, R.string.skin_file_damage, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Back on the page: the bottom bar shows again once the head is filled. */
    protected void setResumeState() {
        if (mButtomLayout != null && mSkinInfo != null) {
            mButtomLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Closes the "already bought" note when the page goes. */
    protected void showConfimDialog() {
        if (mYetBuyDialog != null && mYetBuyDialog.isShowing()) {
            mYetBuyDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        showConfimDialog();
        super.onDestroy();
    }

    /** Draws the page into a JPEG at the path, for sharing. */
    protected void saveScreenShot(String path) {
        View root = getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.RGB_565);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            MJLogger.e("SkinDetailBaseActivity", e);
        } finally {
            bitmap.recycle();
        }
    }

    /** The order page found the skin bought already: say so and show the button anew. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinYetBuyEvent(String name) {
        if (!BusEvent.SKIN_YET_BUY_EVENT.name().equals(name) || isFinishing()) {
            return;
        }
        setButtonViewState();
        if (mYetBuyDialog == null || !mYetBuyDialog.isShowing()) {
            mYetBuyDialog = new MJDialogDefaultControl.Builder(this).title(R.string.point_info)
                    .content(R.string.skin_yet_buy).positiveText(R.string.ok).show();
        }
    }
}

package com.dradenix.mjweather.assshop.weather.state;

import android.view.View;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.adapter.WeatherAvatarAdapter;
import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;
import com.dradenix.mjweather.assshop.weather.task.AvatarDownloadControl;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * The state of one avatar in the picker: downloaded or not, and in use or not. It draws that state
 * on the avatar's holder, and a tap either puts the avatar on (downloaded) or downloads it first.
 */
public class WeatherAvatarStateControl {
    /** AvatarInfo.stat of an avatar whose resources are on the device. */
    public static final int STAT_DOWNLOADED = 2;
    public static final int STAT_NOT_DOWNLOADED = 0;

    private final AvatarInfo avatarInfo;
    private final AreaInfo areaInfo;
    private boolean downloaded;
    private boolean inUse;
    private WeatherAvatarAdapter adapter;
    private WeatherAvatarAdapter.AvatarHolder holder;

    public WeatherAvatarStateControl(AvatarInfo avatarInfo, AreaInfo areaInfo) {
        this.avatarInfo = avatarInfo;
        this.areaInfo = areaInfo;
    }

    private boolean resourcesOnDevice() {
        return !AvatarImageUtil.isAvatarFileNotExisted(avatarInfo.id, avatarInfo.prefix, avatarInfo.type);
    }

    /** Marks on the avatar whether its resources are on the device. */
    public void setAvatarStatus() {
        avatarInfo.stat = resourcesOnDevice() ? STAT_DOWNLOADED : STAT_NOT_DOWNLOADED;
    }

    public void initAvatarState() {
        downloaded = resourcesOnDevice();
        inUse = AvatarImageUtil.getAvatarId() == avatarInfo.id;
    }

    public void setAdapterAndHolder(WeatherAvatarAdapter adapter, WeatherAvatarAdapter.AvatarHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /** The check mark on the avatar in use; the unfilled sector over one still to download. */
    public void initAvatarUI() {
        if (holder == null) {
            return;
        }
        holder.mIvChoiced.setVisibility(inUse ? View.VISIBLE : View.GONE);
        holder.mRoundProgressBar.setVisibility(View.VISIBLE);
        holder.mRoundProgressBar.setProgress(downloaded ? 2000 : 0);
    }

    /**
     * Puts the avatar on when it is downloaded; otherwise downloads its resources and its voices,
     * then puts it on.
     */
    public void performClick(AvatarView avatarView, View containerView) {
        WeatherAvatarUtil.getInstance().setChoicedAvatarInfo(avatarInfo);
        if (downloaded) {
            useAvatar();
            return;
        }
        new AvatarDownloadControl(new WeatherDownloadListener() {
            @Override
            public void onProgressUpdate(float progress) {
                if (holder != null) {
                    holder.mRoundProgressBar.setProgress((int) progress);
                }
            }

            @Override
            public void onDownFinished(boolean success, String prefix, int avatarId) {
                if (success) {
                    downloaded = true;
                    avatarInfo.stat = STAT_DOWNLOADED;
                    new AvatarDBManager().ReInsertNewAvatar(avatarInfo);
                    useAvatar();
                } else {
                    if (holder != null) {
                        holder.mRoundProgressBar.setProgress(0);
                    }
                    ToastTool.showToast(R.string.network_exception);
                }
            }

            @Override
            public void onDownCancel() {
                if (holder != null) {
                    holder.mRoundProgressBar.setProgress(0);
                }
            }
        }, true, true, avatarInfo).download();
    }

    private void useAvatar() {
        WeatherAvatarUtil.getInstance().useChoicedAvatarSuit(avatarInfo);
        inUse = true;
        if (adapter != null) {
            adapter.refreshChoiceState(avatarInfo.id);
        }
    }
}

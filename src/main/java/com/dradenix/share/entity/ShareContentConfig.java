/*
 * Holds one share's texts, images, links and mini-program target, built once through Builder and
 * then resolved per channel on demand. getRealContent looks the channel up in mShareType, then
 * returns a cached ShareRealContent or makes one from the common values with that channel's
 * overrides applied. The two image setters change a path after building and drop the cached
 * contents that used it, so the next getRealContent sees the new image.
 */
package com.dradenix.share.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A share's content for every channel it offers. Each channel has a content type in mShareType;
 * getRealContent gives that channel's texts and images, where a channel-specific value set on the
 * builder wins over the common one.
 */
public class ShareContentConfig implements Serializable {
    /**
     * Channel to content type; a channel absent as a key is not offered and has no content.
     */
    public Map<ShareChannelType, ShareContentType> mShareType;

    private final String title;
    private final String content;
    private String wxFriendTitle;
    private String wxFriendContent;
    private String wbFriendContent;
    private String messageContent;
    private String localImagePath;
    /**
     * Image for both WeChat channels, ranked below each channel's own path and above
     * localImagePath.
     */
    private String wechatImagePath;
    private String wechatFriendLocalImagePath;
    private String wechatCircleLocalImagePath;
    private String weiboImagePath;
    private String netImagePath;
    private String wechatFriendNetPath;
    private String thumbImagePath;
    private String shareUrl;
    private String shareNoQQUrl;
    private String miniProgramName;
    private String miniProgramPath;

    /**
     * Cache of resolved content per channel, filled by getRealContent and emptied per channel by
     * the setters.
     */
    private final Map<ShareChannelType, ShareRealContent> realContents = new HashMap<>();

    private ShareContentConfig(Builder builder) {
        title = builder.title;
        content = builder.content;
        // Shares the builder's map, so putShareType or removeShareType on the same builder after
        // build also changes this config's channels.
        mShareType = builder.shareType;
        wxFriendTitle = builder.wxFriendTitle;
        wxFriendContent = builder.wxFriendContent;
        wbFriendContent = builder.wbFriendContent;
        messageContent = builder.messageContent;
        localImagePath = builder.localImagePath;
        wechatImagePath = builder.wechatImagePath;
        wechatFriendLocalImagePath = builder.wechatFriendLocalImagePath;
        wechatCircleLocalImagePath = builder.wechatCircleLocalImagePath;
        weiboImagePath = builder.weiboImagePath;
        netImagePath = builder.netImagePath;
        wechatFriendNetPath = builder.wechatFriendNetPath;
        thumbImagePath = builder.thumbImagePath;
        shareUrl = builder.shareUrl;
        shareNoQQUrl = builder.shareNoQQUrl;
        miniProgramName = builder.miniProgramName;
        miniProgramPath = builder.miniProgramPath;
    }

    /**
     * Image for both WeChat channels; a friend- or timeline-specific image still wins.
     */
    public void setWXLocalImagePath(String path) {
        wechatImagePath = path;
        // Cached content for either WeChat channel would still hold the old path, so both entries
        // are dropped and rebuilt on the next request.
        realContents.remove(ShareChannelType.WX_FRIEND);
        realContents.remove(ShareChannelType.WX_TIMELINE);
    }

    public String getWXFriendNetImagePath() {
        return wechatFriendNetPath;
    }

    public void setWXFriendLocalImagePath(String path) {
        wechatFriendLocalImagePath = path;
        // Only the friend entry uses this path, so the timeline entry stays cached.
        realContents.remove(ShareChannelType.WX_FRIEND);
    }

    /**
     * The content for a channel, made once and kept, so changes made to it last until the share.
     * Null for a channel this share doesn't offer.
     */
    public ShareRealContent getRealContent(ShareChannelType channel) {
        // A null channel, a config without types, or a channel not offered all yield null.
        if (channel == null || mShareType == null || !mShareType.containsKey(channel)) {
            return null;
        }
        ShareRealContent real = realContents.get(channel);
        if (real == null) {
            real = makeRealContent(channel);
            realContents.put(channel, real);
        }
        return real;
    }

    private ShareRealContent makeRealContent(ShareChannelType channel) {
        ShareRealContent real = new ShareRealContent();
        // Every channel starts from the common values; the switch below replaces only those that
        // channel can override.
        real.mShareContentType = mShareType.get(channel);
        real.mShareTitle = title;
        real.mShareSummary = content;
        real.mShareLocalImage = localImagePath;
        real.mShareNetImage = netImagePath;
        real.mShareThumbImage = thumbImagePath;
        // shareNoQQUrl, when set, serves every channel but QQ: with shareUrl u1 and shareNoQQUrl
        // u2, QQ gets u1 and WB gets u2; with no shareNoQQUrl all get u1.
        real.mShareURL = channel != ShareChannelType.QQ && shareNoQQUrl != null ? shareNoQQUrl : shareUrl;
        real.mMiniProgramUserName = miniProgramName;
        real.mMiniProgramPath = miniProgramPath;
        switch (channel) {
            case WX_FRIEND:
                real.mShareTitle = pick(wxFriendTitle, title);
                real.mShareSummary = pick(wxFriendContent, content);
                // Friend image order: friend-specific path, then the shared WeChat path, then the
                // common local image. For example, with only wechatImagePath p set, both WeChat
                // channels get p.
                real.mShareLocalImage = pick(wechatFriendLocalImagePath, pick(wechatImagePath, localImagePath));
                real.mShareNetImage = pick(wechatFriendNetPath, netImagePath);
                break;
            case WX_TIMELINE:
                // Timeline uses its own circle path first, then the same fallbacks as friend;
                // title, summary and net image stay common.
                real.mShareLocalImage = pick(wechatCircleLocalImagePath, pick(wechatImagePath, localImagePath));
                break;
            case WB:
                // Weibo overrides only its summary and its local image.
                real.mShareSummary = pick(wbFriendContent, content);
                real.mShareLocalImage = pick(weiboImagePath, localImagePath);
                break;
            case MESSAGE:
                real.mShareSummary = pick(messageContent, content);
                break;
            // QQ, SAVE_IMAGE and GENERATE_POSTER keep every common value.
            default:
                break;
        }
        return real;
    }

    /**
     * Only null counts as unset: an empty specific string still wins over the common value.
     */
    private static String pick(String specific, String common) {
        return specific != null ? specific : common;
    }

    /**
     * Collects values for ShareContentConfig; every setter returns the builder for chaining, and
     * any value left unset stays null.
     */
    public static class Builder {
        private final String title;
        private final String content;
        /**
         * LinkedHashMap keeps channels in insertion order; putShareType on an existing channel
         * changes its type but not its position.
         */
        private final Map<ShareChannelType, ShareContentType> shareType = new LinkedHashMap<>();
        private String wxFriendTitle;
        private String wxFriendContent;
        private String wbFriendContent;
        private String messageContent;
        private String localImagePath;
        private String wechatImagePath;
        private String wechatFriendLocalImagePath;
        private String wechatCircleLocalImagePath;
        private String weiboImagePath;
        private String netImagePath;
        private String wechatFriendNetPath;
        private String thumbImagePath;
        private String shareUrl;
        private String shareNoQQUrl;
        private String miniProgramName;
        private String miniProgramPath;

        /**
         * Offers the four app channels with a picture (Weibo with picture and text) and SMS with
         * text; putShareType and removeShareType change that.
         */
        public Builder(String title, String content) {
            this.title = title;
            this.content = content;
            shareType.put(ShareChannelType.WX_FRIEND, ShareContentType.PIC);
            shareType.put(ShareChannelType.WX_TIMELINE, ShareContentType.PIC);
            shareType.put(ShareChannelType.QQ, ShareContentType.PIC);
            shareType.put(ShareChannelType.WB, ShareContentType.PICANDTEXT);
            shareType.put(ShareChannelType.MESSAGE, ShareContentType.TEXT);
        }

        /**
         * Adds a channel or replaces its content type; a channel removed earlier comes back at the
         * end of the order.
         */
        public Builder putShareType(ShareChannelType channel, ShareContentType type) {
            shareType.put(channel, type);
            return this;
        }

        /**
         * Removing a channel makes getRealContent return null for it.
         */
        public Builder removeShareType(ShareChannelType channel) {
            shareType.remove(channel);
            return this;
        }

        public Builder wxFriendTitle(String value) {
            wxFriendTitle = value;
            return this;
        }

        public Builder wxFriendContent(String value) {
            wxFriendContent = value;
            return this;
        }

        public Builder wbFriendContent(String value) {
            wbFriendContent = value;
            return this;
        }

        public Builder messageContent(String value) {
            messageContent = value;
            return this;
        }

        public Builder localImagePath(String value) {
            localImagePath = value;
            return this;
        }

        public Builder wechatImagePath(String value) {
            wechatImagePath = value;
            return this;
        }

        public Builder wechatFriendLocalImagePath(String value) {
            wechatFriendLocalImagePath = value;
            return this;
        }

        public Builder wechatCircleLocalImagePath(String value) {
            wechatCircleLocalImagePath = value;
            return this;
        }

        public Builder weiboImagePath(String value) {
            weiboImagePath = value;
            return this;
        }

        public Builder netImagePath(String value) {
            netImagePath = value;
            return this;
        }

        public Builder wechatFriendNetPath(String value) {
            wechatFriendNetPath = value;
            return this;
        }

        public Builder thumbImagePath(String value) {
            thumbImagePath = value;
            return this;
        }

        public Builder shareUrl(String value) {
            shareUrl = value;
            return this;
        }

        /**
         * A link for every channel but QQ, which keeps shareUrl.
         */
        public Builder shareNoQQUrl(String value) {
            shareNoQQUrl = value;
            return this;
        }

        public Builder miniProgramName(String value) {
            miniProgramName = value;
            return this;
        }

        public Builder miniProgramPath(String value) {
            miniProgramPath = value;
            return this;
        }

        /**
         * Each call makes a new config, but configs from one builder share its channel map.
         */
        public ShareContentConfig build() {
            return new ShareContentConfig(this);
        }
    }
}

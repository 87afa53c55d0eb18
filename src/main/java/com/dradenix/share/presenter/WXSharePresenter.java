/*
 * Builds a WeChat SendMessageToWX.Req from a ShareRealContent, for either a friend chat or the
 * timeline. createShareRequest sets the title, summary and scene, then buildMediaObject picks a
 * media object by content type and attaches thumbnail bytes from the shared ThumbBitmapManager. A
 * null return means the channel had no case or the media object failed the SDK's checkArgs.
 * PICANDTEXT and unlisted content types throw UnsupportedOperationException instead of returning
 * null.
 */
package com.dradenix.share.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.share.ShareImageManager;
import com.dradenix.share.ThumbBitmapManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.tool.log.MJLogger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WXSharePresenter {
	/**
	 * One manager is created per presenter and reused for every request it builds.
	 */
	private ThumbBitmapManager thumbManager = new ThumbBitmapManager();

	public WXSharePresenter() {
	}

	/**
	 * 获取分享信息
	 * 支持微信好友 微信朋友圈
	 */
	public SendMessageToWX.Req createShareRequest(@NonNull ShareRealContent realContent, ShareChannelType channelType) {
		WXMediaMessage msg = new WXMediaMessage();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Channels other than the two WeChat ones leave mediaObject null, so the method returns
		// null below.
		switch (channelType) {
			case WX_FRIEND://微信好友
				msg.title = realContent.mShareTitle;
				msg.description = realContent.mShareSummary;
				msg.mediaObject = buildMediaObject(msg, realContent, ShareChannelType.WX_FRIEND);
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case WX_TIMELINE://微信朋友圈
				msg.title = realContent.mShareTitle;
				msg.description = realContent.mShareSummary;
				msg.mediaObject = buildMediaObject(msg, realContent, ShareChannelType.WX_TIMELINE);
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			default:
				break;
		}
		// The transaction id is the current time in milliseconds, so two requests built within the
		// same millisecond share an id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The request is fully filled before this check, but callers only ever receive it when a
		// media object exists.
		if (msg.mediaObject == null) {
			return null;
		}
		return req;
	}


	/**
	 * 创建多媒体对象。
	 *
	 * @param content 媒体内容
	 * @return 多媒体对象。
	 */
	private WXMediaMessage.IMediaObject buildMediaObject(WXMediaMessage message, ShareRealContent content, ShareChannelType channelType) {
		WXMediaMessage.IMediaObject mediaObject = null;
		switch (content.mShareContentType) {
			case TEXT:
				mediaObject = buildTextObject(content, channelType);
				break;
			case PIC:
				mediaObject = buildImageObject(content);
				// The PIC thumbnail comes from getBigBitmap, while WEBPAGE and VIDEO use the
				// content's own thumbnail bitmap.
				Bitmap bitmap = thumbManager.getBigBitmap(content);
				if (null != bitmap) {
					message.thumbData = thumbManager.getThumbBytes(bitmap);
				}
				break;
			case WEBPAGE:
				mediaObject = buildWebpageObject(content);
				Bitmap thumb = content.getThumbBitmap();
				if (null != thumb) {
					message.thumbData = thumbManager.getThumbBytes(thumb);
				}
				break;
			case VIDEO:
				mediaObject = buildVideoObject(content);
				Bitmap videoThumb = content.getThumbBitmap();
				if (null != videoThumb) {
					message.thumbData = thumbManager.getThumbBytes(videoThumb);
				}
				break;
			case MINI_PROGRAM:
				mediaObject = buildMiniProgramObject(content);
				// Unlike the other branches, the thumbnail bytes are assigned without a null check
				// on a bitmap, using the manager's mini-program method.
				message.thumbData = thumbManager.getMiniProgramThumbBytes(content);
				break;
			case PICANDTEXT:
				throw new UnsupportedOperationException("不支持的分享内容");
			default:
				throw new UnsupportedOperationException("不支持的分享内容");
		}
		// When validation fails, thumbData has already been set on the message, but
		// createShareRequest still returns null.
		if (!mediaObject.checkArgs()) {
			MJLogger.i("WXSharePresenter", "分享信息的参数类型不正确");
			return null;
		}
		return mediaObject;
	}

	/**
	 * Only the summary becomes the text. The URL is not appended here, unlike in the Weibo text
	 * builder.
	 */
	private WXMediaMessage.IMediaObject buildTextObject(ShareRealContent content, ShareChannelType channelType) {
		// 初始化一个文本对象
		WXTextObject textObject = new WXTextObject();
		textObject.text = content.mShareSummary;
		return textObject;
	}

	private WXMediaMessage.IMediaObject buildImageObject(ShareRealContent content) {
		// 初始化一个图片对象
		WXImageObject imageObject = new WXImageObject();
		// A local path wins over a network image. With neither present, imagePath stays unset and
		// checkArgs decides.
		if (!TextUtils.isEmpty(content.mShareLocalImage)) {
			imageObject.imagePath = content.mShareLocalImage;
		} else if (!TextUtils.isEmpty(content.mShareNetImage)) {
			imageObject.imagePath = ShareImageManager.getNetImage2Local(content.mShareNetImage, content);
		}
		return imageObject;
	}

	private WXMediaMessage.IMediaObject buildWebpageObject(ShareRealContent content) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		// The share URL is used as given, without the shortening done for Weibo.
		webpage.webpageUrl = content.mShareURL;
		return webpage;
	}

	private WXMediaMessage.IMediaObject buildVideoObject(ShareRealContent content) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = content.mShareURL;
		return video;
	}

	private WXMediaMessage.IMediaObject buildMiniProgramObject(ShareRealContent content) {
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		// The fallback web page uses the same mShareURL as the other URL-based types.
		miniProgramObj.webpageUrl = content.mShareURL;
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版
		miniProgramObj.userName = content.mMiniProgramUserName;
		miniProgramObj.path = content.mMiniProgramPath;            //小程序页面路径
		return miniProgramObj;
	}

}

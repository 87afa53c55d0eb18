/*
 * Turns a ShareRealContent into a Weibo WeiboMultiMessage, choosing text, image and webpage parts
 * by content type. The text and webpage parts go through shortenUrl, which calls executeSync and
 * uses its return value as the response, so building a message waits on that request. The image
 * part may call ShareImageManager to copy a network image to a local path. If the SDK's checkArgs
 * rejects the assembled message, createShareObject returns null.
 */
package com.dradenix.share.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.ThumbBitmapManager;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.entity.ShortUrlResp;
import com.dradenix.share.http.ShortUrlRequest;
import com.dradenix.tool.log.MJLogger;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;

import java.net.URLEncoder;

public class WBSharePresenter {

	/**
	 * 创建微博分享 {@link WeiboMultiMessage} 对象。
	 *
	 * @param content 分享内容
	 */
	public WeiboMultiMessage createShareObject(ShareRealContent content) {
		WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
		// Content types without a case here leave the message with no parts set, and checkArgs
		// then decides the result.
		switch (content.mShareContentType) {
			case TEXT:
				weiboMultiMessage.textObject = buildTextObject(content);
				break;
			case PIC:
				weiboMultiMessage.imageObject = buildImageObject(content);
				break;
			case PICANDTEXT:
				weiboMultiMessage.imageObject = buildImageObject(content);
				weiboMultiMessage.textObject = buildTextObject(content);
				break;
			case WEBPAGE:
				// A WEBPAGE share with an empty URL sets nothing, so it falls through to checkArgs
				// with no parts set.
				if (!TextUtils.isEmpty(content.mShareURL)) {
					weiboMultiMessage.mediaObject = buildWebpageObject(content);
					TextObject mTextObject = new TextObject();
					mTextObject.text = content.mShareSummary;
					weiboMultiMessage.textObject = mTextObject;
				}
				break;
			default:
				break;
		}
		// Callers must handle null, which means the SDK rejected the message.
		if (!weiboMultiMessage.checkArgs()) {
			return null;
		}
		return weiboMultiMessage;
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @param content 分享内容
	 * @return 文本消息对象。
	 */
	private TextObject buildTextObject(ShareRealContent content) {
		TextObject textObject = new TextObject();
		// The summary and the short URL are joined with no separator. An empty URL appends "",
		// leaving just the summary.
		textObject.text = content.mShareSummary + shortenUrl(content.mShareURL);
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 *
	 * @param content 分享内容
	 * @return 图片消息对象。
	 */
	private ImageObject buildImageObject(ShareRealContent content) {
		ImageObject imageObject = new ImageObject();
		// Priority order is local path first, then a network image copied to local, then the
		// thumbnail bitmap. If none of these exist, the image object has neither a path nor data.
		if (TextUtils.isEmpty(content.mShareLocalImage)) {
			if (TextUtils.isEmpty(content.mShareNetImage)) {
				Bitmap bitmap = content.getThumbBitmap();
				if (null != bitmap) {
					imageObject.setImageObject(bitmap);
				}
			} else {
				// 图片原始来源是网络图片
				imageObject.imagePath = ShareImageManager.getNetImage2Local(content.mShareNetImage, content);
			}
		} else {
			imageObject.imagePath = content.mShareLocalImage;
		}
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @param content 分享
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject buildWebpageObject(ShareRealContent content) {
		WebpageObject webpageObject = new WebpageObject();
		fillMediaObject(webpageObject, content);
		webpageObject.defaultText = content.mShareSummary;
		webpageObject.actionUrl = shortenUrl(content.mShareURL);
		return webpageObject;
	}

	private void fillMediaObject(BaseMediaObject mediaObject, ShareRealContent content) {
		// Each call generates a fresh GUID, so two messages built from the same content get
		// different identifiers.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = content.mShareTitle;
		mediaObject.description = content.mShareSummary;
		if (null != content.getThumbBitmap()) {
			mediaObject.thumbData = new ThumbBitmapManager().getThumbBytes(content.getThumbBitmap());
		}
	}

	/**
	 * Returns "" for an empty URL. If the request throws, or no non-empty short URL comes back, it
	 * returns the original unencoded URL instead.
	 */
	private String shortenUrl(String netUrl) {
		if (TextUtils.isEmpty(netUrl)) {
			return "";
		}
		try {
			String encodeUrl = URLEncoder.encode(netUrl, "utf-8");
			// The callbacks are left empty; the result is read from executeSync's return value.
			ShortUrlResp resp = new ShortUrlRequest(encodeUrl).executeSync(new MJBaseHttpCallback<ShortUrlResp>() {
				@Override
				protected void onSuccess(ShortUrlResp xmlDataResult) {
				}

				@Override
				protected void onFailed(MJException e) {
				}
			});
			if (null != resp && null != resp.urls && !resp.urls.isEmpty()) {
				// Only the first entry in the urls list is used.
				String shortUrl = resp.urls.get(0).url_short;
				if (!TextUtils.isEmpty(shortUrl)) {
					return shortUrl;
				}
			}
		} catch (Exception e) {
			MJLogger.e("WBSharePresenter", e);
		}
		return netUrl;
	}
}

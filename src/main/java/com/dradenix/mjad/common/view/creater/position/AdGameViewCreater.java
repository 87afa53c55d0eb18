/*
 * Builds the small-game icon ad on top of the icon ad creator and sets the icon to a square x35
 * size. It also creates two Picasso targets, one for a normal slot and one for an alternate slot,
 * each turning a loaded bitmap into a drawable. A caller takes a target from getDrawableTarget,
 * hands it to Picasso, and later reads the result with getDrawable. Until a usable bitmap has
 * arrived, getDrawable returns null for that slot.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.creater.style.AdIconViewCreater;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AdGameViewCreater extends AdIconViewCreater {
	private Drawable normalDrawable;
	private Drawable altDrawable;
	/**
	 * The targets are kept in fields so they stay strongly reachable during a load, because
	 * Picasso holds a Target only weakly.
	 */
	private Target normalTarget;
	private Target altTarget;
	
	public AdGameViewCreater(Context context) {
		super(context);
	}

	public Drawable getDrawable(boolean isAlt){
		if(isAlt){
			return altDrawable;
		} else {
			return normalDrawable;
		}
	}

	/**
	 * Each call replaces the stored target for that slot. A load still pending on the old target
	 * can still write the shared drawable if that target is kept alive elsewhere.
	 */
	public Target getDrawableTarget(final boolean isAlt){
		if(isAlt){
			altTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap paramBitmap,
						Picasso.LoadedFrom paramLoadedFrom) {
					// A null, recycled or zero-sized bitmap is ignored, so the slot keeps its
					// previous drawable, which may be null.
					if (paramBitmap == null || paramBitmap.isRecycled() || paramBitmap.getWidth() <= 0 || paramBitmap.getHeight() <= 0)
						return;
					if (mContext != null) {
						altDrawable = new BitmapDrawable(mContext.getResources(), paramBitmap);
					}
				}
				@Override
				public void onBitmapFailed(Exception e, Drawable errorDrawable) {
				}
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			return altTarget;
		}else {
			// Works the same way as the alternate branch but writes normalDrawable.
			normalTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap paramBitmap,
						Picasso.LoadedFrom paramLoadedFrom) {
					if (paramBitmap == null || paramBitmap.isRecycled() || paramBitmap.getWidth() <= 0 || paramBitmap.getHeight() <= 0)
						return;
					if (mContext != null) {
						normalDrawable = new BitmapDrawable(mContext.getResources(), paramBitmap);
					}
				}
				@Override
				public void onBitmapFailed(Exception e, Drawable errorDrawable) {
				}
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			return normalTarget;
		}
	}
	@Override
	protected void setUpView(View view) {
		super.setUpView(view);
		//小游戏icon宽高均重置为x35
		int wh = (int)DeviceTool.getDeminVal(R.dimen.x35);
		gifView.setMaxWidth(wh);
		gifView.setMaxHeight(wh);
		setIconWH(wh, wh);
	}
}

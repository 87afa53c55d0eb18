/*
 * Loads one forecast map picture and shows it inside a status layout that switches between
 * loading, content and error views. loadData shows the loading view and requests the map data; on
 * success the response's picture URL is handed to Picasso, whose Target puts the bitmap into the
 * ImageView and reveals the content. A missing URL, a failed request or a failed image load all
 * lead to showNoDataView, whose retry action, like the layout's own retry listener, calls loadData
 * again. The Target is kept in a field between the request and the image callback.
 */
package com.dradenix.redleaves.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.http.redleaves.RLMapRequest;
import com.dradenix.http.redleaves.entity.RLMapResponse;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.redleaves.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ForecastMapFragment extends MJFragment {

    private ImageView forecastImage;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Held as a field because Picasso keeps only a weak reference to a Target, so an anonymous
     * Target with no other owner could be garbage collected before the image arrives.
     */
    private Target forecastTarget;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_forecast_map, container, false);
        forecastImage = (ImageView) view.findViewById(R.id.forecast_img);
        statusLayout = view.findViewById(R.id.status_layout);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // The first load starts as soon as the view is built; views are assigned above, so the
        // callbacks can use them.
        loadData();
        return view;
    }

    private void loadData() {
        // The loading view is shown again on every retry, so a retry from the error view goes back
        // through the loading state.
        statusLayout.showLoadingView();
        new RLMapRequest(2).execute(new MJHttpCallback<RLMapResponse>() {
            @Override
            protected void onSuccess(RLMapResponse value) {
                // The response can arrive after the fragment has left its activity; returning here
                // leaves the views untouched.
                if (!isAdded() || isDetached() || getActivity() == null) {
                    return;
                }
                // Both a null response and an empty picture URL count as no data and go to the
                // error view.
                if (value != null && !TextUtils.isEmpty(value.maple_leaf_dye_pic) && getActivity() != null) {
                    forecastTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            statusLayout.showContentView();
                            forecastImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            showNoDataView();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            // Shows whatever placeholder Picasso passes while the bitmap is
                            // loading.
                            forecastImage.setImageDrawable(placeHolderDrawable);
                        }
                    };
                    Picasso.get().load(value.maple_leaf_dye_pic).into(forecastTarget);
                } else {
                    showNoDataView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                showNoDataView();
            }
        });
    }

    private void showNoDataView() {
        statusLayout.showErrorView(DeviceTool.getStringById(R.string.red_leaves_no_data), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        }, 1);
    }
}

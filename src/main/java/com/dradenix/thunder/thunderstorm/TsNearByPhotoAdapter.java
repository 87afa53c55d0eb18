/*
 * Binds nearby photos to a RecyclerView. Each row loads its photo with Picasso, fitted and
 * centre-cropped, shows a distance text, and opens the picture detail route with the photo id when
 * tapped. The list passed to the constructor is kept by reference as the backing list, and addItem
 * inserts at its front.
 */
package com.dradenix.thunder.thunderstorm;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.NearByPhoto;
import com.dradenix.router.MJRouter;
import com.dradenix.thunder.R;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近live图片
 */
class TsNearByPhotoAdapter extends RecyclerView.Adapter<TsNearByPhotoAdapter.PhotoViewHolder> {
    private List<NearByPhoto.ListBean> items = new ArrayList<>();
    /**
     * Created on the first kilometre format and reused after that.
     */
    private DecimalFormat decimalFormat;
    private Context context;
    /**
     * The unit suffixes are read once when the class loads and are shared by all adapter
     * instances.
     */
    private static final String meterLabel =  DeviceTool.getStringById(R.string.meter);
    private static final String kilometreLabel =  DeviceTool.getStringById(R.string.kilometre);

    TsNearByPhotoAdapter(List<NearByPhoto.ListBean> data, Context context) {
        items = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void openPhotoDetail(int pictureId) {
        MJRouter.getInstance().build("newlive/pictureDetail")
                .withLong("extra_data_picture_id", Long.valueOf(pictureId))
                .start();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ts_nearphoto, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {
        final NearByPhoto.ListBean imageData = items.get(position);
        // isFromPhoto is cleared on the first bind, so the scale-in animation plays only the first
        // time that item is shown. Later binds load the image without it.
        if (imageData.isFromPhoto) {
            imageData.isFromPhoto = false;
            Picasso.get().load(imageData.path).fit().centerCrop().into(holder.photoView, new Callback() {
                @Override
                public void onSuccess() {
                    // The animation starts only after Picasso reports a successful load; on error
                    // nothing plays.
                    Animator animator = AnimatorInflater.loadAnimator(context, R.animator.scale_in);
                    animator.setTarget(holder.photoView);
                    animator.start();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            Picasso.get().load(imageData.path).fit().centerCrop().into(holder.photoView);
        }
        holder.distanceView.setText(formatDistance(imageData.distance));
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the item at the position captured at bind time.
                final int index = position;
                final NearByPhoto.ListBean imageData = items.get(index);
                openPhotoDetail(imageData.id);
            }
        });

    }

    void addItem(NearByPhoto.ListBean datum) {
        // The new item becomes index 0, shifting every existing item down by one.
        items.add(0, datum);
    }

    private String formatDistance(long distance) {
        StringBuilder builder = new StringBuilder();
        // Below 1000 the raw metres are shown, so 999 becomes 999 plus the metre label. From 1000
        // up the value is divided by 1000 and formatted to one decimal, so 1234 gives 1.234 and
        // prints 1.2 plus the kilometre label.
        if (distance < 1000) {
            builder.append(distance).append(meterLabel);
        } else {
            double d = distance * 1.0 / 1000;
            try {
                if (decimalFormat == null) {
                    decimalFormat = new DecimalFormat("0.0");
                }
                builder.append(decimalFormat.format(d)).append(kilometreLabel);
            } catch (Exception e) {
                // If formatting throws, the unformatted double is appended instead, for example
                // 1.234.
                builder.append(d).append(kilometreLabel);
            }
        }

        return builder.toString();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView distanceView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ts_iv_photo);
            distanceView = itemView.findViewById(R.id.ts_tv_distance);
        }
    }
}

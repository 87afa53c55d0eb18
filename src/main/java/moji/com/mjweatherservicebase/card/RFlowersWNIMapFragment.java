/*
 * Shows a static map image passed in as encoded bytes under the argument key "wni", and builds a
 * share bitmap from the fragment's own view.
 */
package moji.com.mjweatherservicebase.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;

import java.util.ArrayList;

import moji.com.mjweatherservicebase.R;

public class RFlowersWNIMapFragment extends MJFragment {

    private View contentView;
    private ImageView imageView;

    /**
     * The callback gets null before onCreateView has run; otherwise it gets a list that is empty
     * if no drawing cache could be built.
     */
    public void getShareBitmap(final ShareCallback callback) {
        if (contentView != null) {
            ArrayList<Bitmap> list = new ArrayList<>();
            contentView.destroyDrawingCache();
            contentView.buildDrawingCache();
            Bitmap viewBmp = contentView.getDrawingCache();
            if (viewBmp != null) {
                list.add(viewBmp);
            }
            callback.onBack(list);
        } else {
            callback.onBack(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_rflowers_map_wni, container, false);
        imageView = contentView.findViewById(R.id.rf_map_wni);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // The image is decoded again on every resume. Missing or undecodable bytes leave the
        // bitmap null, which clears the image view.
        if (bundle != null && bundle.containsKey("wni")) {
            byte[] bytes = bundle.getByteArray("wni");
            Bitmap bitmap = null;
            if (bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            imageView.setImageBitmap(bitmap);
        }
    }
}

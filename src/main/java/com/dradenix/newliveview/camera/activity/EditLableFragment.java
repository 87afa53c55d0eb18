/*
 * Shows one photo fitted to the screen width, with a LableContainer over it where the user adds
 * text labels. Its LiveViewItem comes from the arguments; saved labels are restored when the view
 * is built, and insertLables writes the container's labels back into that item when the activity
 * asks. Tapping the container opens InputLableTextActivity, and the returned text is added unless
 * it is already present. Touch down and up callbacks ask EditLableActivity to hide or show its
 * title bar.
 */
package com.dradenix.newliveview.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.base.MJFragment;
import com.dradenix.entity.LiveViewItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.view.LableContainer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class EditLableFragment extends MJFragment implements View.OnClickListener, LableContainer.OnLableTouchListener {
    public static final String EXTRA_IMAGE_ITEM = "extra_image_item";

    private ImageView imageView;
    private View contentLayout;
    private LableContainer lableContainer;

    /**
     * Taken from the arguments; it stays null when they lack it.
     */
    private LiveViewItem item;

    private View rootView;

    /**
     * Allows one retry of a failed image load per fragment instance and is never reset.
     */
    private boolean loadRetried;

    private void initView(View rootView) {
        contentLayout = rootView.findViewById(R.id.fl_layout);
        imageView = (ImageView) rootView.findViewById(R.id.image);
        lableContainer = (LableContainer) rootView.findViewById(R.id.lable_layout);
    }

    private void initEvent() {
        lableContainer.setOnClickListener(this);
        lableContainer.setOnLableTouchListener(this);
    }

    /**
     * Hides the title bar. On versions before KitKat, the content is pushed down by the status bar
     * height after the slide, and up() takes the same amount off again.
     */
    @Override
    public void down() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof EditLableActivity) {
            ((EditLableActivity) activity).hideTitleAndIndicator(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams.topMargin += DeviceTool.getStatusHeight();
                    }
                }
            });
        }
    }

    /**
     * Overwrites item.labels with the container's current labels. It needs onCreateView to have
     * run, since item and lableContainer are set there.
     */
    public void insertLables() {
        item.labels = lableContainer.exportAllLable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the text input started in onClick with request 2; duplicate text is refused
        // with a toast.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String lable = data.getStringExtra("extra_data");
                if (lableContainer.contains(lable)) {
                    ToastTool.showToast(R.string.cant_add_same_lable);
                } else {
                    lableContainer.addLable(lable);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.lable_layout) {
            // Width over height, the same 0.5 to 2.0 range readArguments uses for the default tip.
            // For example, 3000 by 1000 gives 3.0, so labels are refused.
            float imageScale = item.width * 1.0f / item.height;
            if (imageScale < 0.5f || imageScale > 2.0f) {
                ToastTool.showToast(R.string.picture_too_large_cant_add_lable);
                return;
            }
            startActivityForResult(new Intent(getContext(), InputLableTextActivity.class), 2);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_CLICK, "3");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the current labels in the arguments, then drops the cached view so the next
        // onCreateView inflates a new layout for the new configuration.
        Bundle args = getArguments();
        if (rootView != null && item != null && args != null) {
            insertLables();
            args.putParcelable(EXTRA_IMAGE_ITEM, item);
        }
        rootView = null;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, no view is made.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        // The view is inflated once; later calls reuse it and do not add the labels again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_lable, container, false);
            initView(rootView);
            initEvent();
            readArguments(bundle);
        }
        return rootView;
    }

    @Override
    public void up() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof EditLableActivity) {
            ((EditLableActivity) activity).showTitleAndIndicator();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.topMargin -= DeviceTool.getStatusHeight();
            }
        }
    }

    /**
     * Saved labels are restored. When there are none, the default tip appears only for ratios from
     * 0.5 to 2.0, the range where labels can be added.
     */
    private void readArguments(Bundle bundle) {
        item = bundle.getParcelable(EXTRA_IMAGE_ITEM);
        if (item == null) {
            return;
        }
        if (item.labels != null && !item.labels.isEmpty()) {
            lableContainer.addLables(item.labels);
        } else {
            float imageScale = item.width * 1.0f / item.height;
            if (imageScale >= 0.5f && imageScale <= 2.0f) {
                lableContainer.showDefaultTip();
            }
        }
        loadImage();
    }

    private void loadImage() {
        // The image is decoded as RGB_565 and scaled with centerInside to fit the ImageView.
        String uri = ImageUtils.getSchemeImagePath(item.originalUri);
        Picasso.get()
                .load(uri)
                .config(Bitmap.Config.RGB_565)
                .centerInside().fit()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Drawable drawable = imageView.getDrawable();
                        if (!(drawable instanceof BitmapDrawable)) {
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Height at full screen width. For example, a 1080 px wide screen and an
                        // 800 by 600 bitmap give 810.
                        int imageHeight = DeviceTool.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                        layoutParams.height = DeviceTool.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                        // A shorter image is centred in the screen height minus the status bar, 44
                        // dp and 110 dp, then shifted down by the status bar plus 44 dp. With a
                        // 1920 px screen, a 60 px status bar and 3x density:
                        // (1920-60-132-330-810)/2 = 294, plus 192 gives 486. A taller image starts
                        // at the top, or above it by the status bar height before KitKat.
                        if (imageHeight < DeviceTool.getScreenHeight() - 5) {
                            layoutParams.topMargin = (DeviceTool.getScreenHeight() - DeviceTool.getStatusHeight() - DeviceTool.dp2px(44) - DeviceTool.dp2px(110) - imageHeight) / 2
                                    + DeviceTool.getStatusHeight() + DeviceTool.dp2px(44);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                layoutParams.topMargin = 0;
                            } else {
                                layoutParams.topMargin = -DeviceTool.getStatusHeight();
                            }
                        }
                        contentLayout.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Only the first failure triggers another load.
                        if (!loadRetried) {
                            loadRetried = true;
                            loadImage();
                        }
                    }
                });
    }
}

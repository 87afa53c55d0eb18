/*
 * Shows and edits the back of one postcard and keeps a PostCardItem in step with it. The item
 * comes from newInstance, or from the arguments when the fragment is recreated. The edit page then
 * sets a background model and a postmark, which update the item's ids and are drawn with Picasso
 * once the views exist. The three inputs are copied into the item only when getItem is called, and
 * drawBack renders the card view to a bitmap for saving. Focus on each input calls
 * EditBackgroundActivity to show the matching helper.
 */
package com.dradenix.postcard.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.squareup.picasso.Picasso;

/**
 * The back of one postcard: its background and postmark, the receiver at the top, the message
 * and the sender at the bottom. Tapping into a field opens the edit page's hints for it.
 */
public class EditBackgroundFragment extends Fragment {

    /**
     * Key of the postcard in the arguments, read back in onCreate.
     */
    private static final String ARG_ITEM = "arg_item";

    private PostCardItem item;
    private BgUrlListResult.Model model;
    private PostmarkListResult.Postmark postmark;
    private View cardView;
    private ImageView backgroundImage;
    private ImageView postmarkImage;
    private EditText receiverInput;
    private EditText contentInput;
    private EditText senderInput;

    public static EditBackgroundFragment newInstance(PostCardItem item) {
        EditBackgroundFragment fragment = new EditBackgroundFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ITEM, item);
        fragment.setArguments(args);
        // the edit page fills pages that are not on screen yet, before they are created
        fragment.item = item != null ? item : new PostCardItem();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system has no item field. It falls back to the arguments and
        // then to an empty postcard, so item is never null after this.
        if (item == null) {
            item = getArguments() == null ? null : (PostCardItem) getArguments().getParcelable(ARG_ITEM);
        }
        if (item == null) {
            item = new PostCardItem();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mjpostcard_fragment_edit_background, container, false);
        cardView = view.findViewById(R.id.fl_card);
        backgroundImage = view.findViewById(R.id.iv_background);
        postmarkImage = view.findViewById(R.id.iv_postmark);
        receiverInput = view.findViewById(R.id.et_receiver);
        contentInput = view.findViewById(R.id.et_content);
        senderInput = view.findViewById(R.id.et_sender);
        // The inputs start from the item, so a recreated back shows the text it had before.
        receiverInput.setText(item.receiver);
        contentInput.setText(item.content);
        senderInput.setText(item.sender);
        receiverInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the host is EditBackgroundActivity; anywhere else, focus changes
                // do nothing.
                if (hasFocus && getActivity() instanceof EditBackgroundActivity) {
                    ((EditBackgroundActivity) getActivity()).showEditTopPopup();
                }
            }
        });
        senderInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && getActivity() instanceof EditBackgroundActivity) {
                    ((EditBackgroundActivity) getActivity()).showEditBottomPopup();
                }
            }
        });
        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && getActivity() instanceof EditBackgroundActivity) {
                    // The message box brings up the ready-made messages and asks the activity to
                    // scroll to it.
                    EditBackgroundActivity activity = (EditBackgroundActivity) getActivity();
                    activity.showFastCommentLayout();
                    activity.scrollContent(false);
                }
            }
        });
        // Draws a model and postmark set before the view existed; each call does nothing while its
        // data is still null.
        showModel();
        showPostmark();
        return view;
    }

    /**
     * Both arguments must be non-null, because their ids are read at once. Before the view exists,
     * only the fields and the item change, and onCreateView draws them later.
     */
    public void setModelAndPostmark(BgUrlListResult.Model model, PostmarkListResult.Postmark postmark) {
        this.model = model;
        this.postmark = postmark;
        item.bg_id = model.id;
        item.postmark_id = postmark.id;
        // Here post_mark takes the postmark's url.
        item.post_mark = postmark.url;
        showModel();
        showPostmark();
    }

    public void updateModel(BgUrlListResult.Model model) {
        this.model = model;
        item.bg_id = model.id;
        showModel();
    }

    public BgUrlListResult.Model getModel() {
        return model;
    }

    /** A postmark picked for this postcard; postMark is its picture as the picker kept it. */
    public void updatePostmark(PostmarkListResult.Postmark postmark, String postMark) {
        this.postmark = postmark;
        item.postmark_id = postmark.id;
        // Stores the picture passed in, not postmark.url as setModelAndPostmark does.
        item.post_mark = postMark;
        showPostmark();
    }

    /** Takes the back out of its page, for the list to put it in again after a change of configuration. */
    public void clearView() {
        View view = getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public EditText getContentInputView() {
        return contentInput;
    }

    /** What all postcards share when the box is checked: the receiver and the sender. */
    public String[] getSyncContent() {
        // The order is receiver then sender, the same order setSyncContent reads.
        return new String[]{text(receiverInput), text(senderInput)};
    }

    public void setSyncContent(String[] content) {
        // An array with fewer than two entries, or a back whose inputs do not exist yet, changes
        // nothing.
        if (content == null || content.length < 2 || receiverInput == null) {
            return;
        }
        receiverInput.setText(content[0]);
        senderInput.setText(content[1]);
    }

    /** The postcard with what the back now says. */
    public PostCardItem getItem() {
        // Before the view exists, the item keeps what it already held, so a page never shown
        // returns its postcard as handed in.
        if (receiverInput != null) {
            item.receiver = text(receiverInput);
            item.content = text(contentInput);
            item.sender = text(senderInput);
        }
        return item;
    }

    /** The back as it looks, null while it is not laid out. */
    public Bitmap drawBack() {
        if (cardView == null || cardView.getWidth() <= 0 || cardView.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes a pixel, so a 900 × 600 card takes 2,160,000 bytes. The caller
        // owns the bitmap, and the save task recycles it after writing.
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the card view as it is now, typed text included.
        cardView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String text(EditText input) {
        // A null view or null text gives an empty string, never null.
        return input == null || input.getText() == null ? "" : input.getText().toString();
    }

    private void showModel() {
        if (backgroundImage != null && model != null) {
            // The default background shows while the image loads and also if loading fails.
            Picasso.get().load(model.url).placeholder(R.drawable.mjpostcard_background_default_res)
                    .error(R.drawable.mjpostcard_background_default_res).into(backgroundImage);
        }
    }

    private void showPostmark() {
        if (postmarkImage != null && postmark != null) {
            // No placeholder or error picture is set for the postmark.
            Picasso.get().load(postmark.url).into(postmarkImage);
        }
    }
}

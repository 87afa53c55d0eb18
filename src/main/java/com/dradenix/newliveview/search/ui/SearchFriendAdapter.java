/*
 * Lists user search results followed by one footer row, and colours keyword matches in each
 * nickname. addData appends users, stores the keyword and sets the footer status to 1 when more
 * results exist or 4 otherwise. refreshFooterStatus redraws just the footer row. Row taps and
 * follow-button taps share one listener that reads the user data stored as view tags during
 * binding and forwards it to OnUserHandlerListener.
 */
package com.dradenix.newliveview.search.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.User;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFriendAdapter extends AbsRecyclerAdapter {
    private List<User> users = new ArrayList<>();
    /**
     * May stay null; the click listener checks it before each call.
     */
    public OnUserHandlerListener mOnUserHandlerListener;
    /**
     * Passed to FooterView.refreshStatus when the footer binds; starts at 1, the same value
     * addData sets when hasMore is true.
     */
    private int footerStatus = 1;
    private String keyword;
    public SearchFriendAdapter(Context context) {
        super(context);
    }

    /**
     * A null userList still updates the keyword and footer status.
     */
    public void addData(List<User> userList, boolean hasMore,String keyword) {
        this.keyword=keyword;
        if (userList != null) {
            users.addAll(userList);
        }
        footerStatus = (hasMore) ? 1 : 4;
        notifyDataSetChanged();
    }

    /**
     * Emptying the list also removes the footer, since the item count drops to 0.
     */
    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Users plus one footer, but an empty list shows nothing at all. Example: 3 users give 4
        // items with the footer at position 3.
        return (users.size() == 0) ? 0 : users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last user is the footer (type 1); every other position is a
        // user row (type 0).
        return (position == users.size()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((FooterViewHolder) holder).footerView.refreshStatus(footerStatus);
        } else {
            ((UserViewHolder) holder).bindUser(users.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is inflated without a parent, so the layout root's own layout params are not
        // applied.
        return viewType == 1 ? new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null)) :
                new UserViewHolder(mInflater.inflate(R.layout.rv_item_search_user, parent, false));
    }

    public void refreshFooterStatus(int status) {
        footerStatus = status;
        // Only notifies when a footer exists; e.g. with 3 users the count is 4 and position 3 is
        // refreshed.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnUserHandlerListener(OnUserHandlerListener mOnUserHandlerListener) {
        this.mOnUserHandlerListener = mOnUserHandlerListener;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private FaceImageView faceView;
        private TextView nickView;
        private TextView officeView;
        private TextView infoView;
        private AttentionButton attentionButton;
        private View rootView;
        public UserViewHolder(View itemView) {
            super(itemView);
            faceView = (FaceImageView) itemView.findViewById(R.id.riv_item_face);
            attentionButton = (AttentionButton) itemView.findViewById(R.id.attention_btn);
            nickView = (TextView) itemView.findViewById(R.id.tv_name);
            officeView = (TextView) itemView.findViewById(R.id.tv_office);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            rootView = itemView.findViewById(R.id.v_root);
            // Both views share one listener, which tells them apart by view id.
            rootView.setOnClickListener(clickListener);
            attentionButton.setOnClickListener(clickListener);
        }

        public void bindUser(User user) {
            nickView.setText(user.nick);
            // Must follow setText because highlighting rebuilds the view's current text.
            highlightMatches(nickView, keyword);
            long id= user.sns_id;
            // Stores sns_id boxed as a Long; the click listener unboxes it with a (long) cast.
            rootView.setTag(id);
            rootView.setTag(R.id.id_tag,user.nick);
            attentionButton.setTag(R.id.id_tag_2,user);
            ImageUtils.loadHeaderImage(mContext,user.face_url, faceView,R.drawable.default_user_face_female);
            faceView.showVipAndCertificate(user.is_vip,user.offical_type);
            // The official title wins; sign is shown only when the title is empty.
            String content = TextUtils.isEmpty(user.officla_title) ? user.sign : user.officla_title;
            officeView.setText(content);
            infoView.setText(user.praise_num + DeviceTool.getStringById(R.string.praise_num));
            attentionButton.attention(user.is_followed,user.is_fans);
            // Hides the follow button on the logged-in user's own entry by comparing ids as
            // strings; INVISIBLE keeps its layout space.
            if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getSnsId().equals("" + user.sns_id)) {
                attentionButton.setVisibility(View.INVISIBLE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            // Starts at status 1 until onBindViewHolder applies the adapter's current
            // footerStatus.
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            footerView.refreshStatus(1);
        }
    }



    /**
     * Routes clicks by view id: the follow button passes its tagged User, and the row passes its
     * tagged id and nick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.attention_btn) {
                if (mOnUserHandlerListener != null) {
                    User user = (User) v.getTag(R.id.id_tag_2);
                    mOnUserHandlerListener.onAttentionClick(user, (AttentionButton) v);
                }
            } else if (vId == R.id.v_root) {
                if (mOnUserHandlerListener != null) {
                    long userId = (long) v.getTag();
                    String nick= (String) v.getTag(R.id.id_tag);
                    mOnUserHandlerListener.onItemClick(userId,nick);
                }
            }
        }
    };

    /**
     * The keyword is quoted before it is compiled, so every character matches literally. If the
     * pattern is invalid, the nick is shown without highlighting.
     */
    private void highlightMatches(TextView textView, String words) {
        // words must be non-null, since quoting runs outside the try.
        String keyword = Pattern.quote(words);
        SpannableString spannableString=new SpannableString(textView.getText());
        try{
            Pattern p = Pattern.compile(keyword);
            Matcher matcher = p.matcher(spannableString);
            // Colours every non-overlapping, case-sensitive occurrence in the nick.
            while (matcher.find()){
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(DeviceTool.getColorById(R.color.c_4294ea));
                spannableString.setSpan(foregroundColorSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){}
        textView.setText(spannableString);
    }


    /**
     * Implemented by the list's owner to handle follow-button taps and row taps.
     */
    public interface OnUserHandlerListener {
        void onAttentionClick(User user, AttentionButton attentionButton);
        void onItemClick(long userId,String nick);
    }
}

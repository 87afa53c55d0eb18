/*
 * A list adapter for user search results that shows each user's avatar, nickname, type label and
 * follow button, and opens that user's page on a row click. Rows are reused through ViewHolder,
 * and each bind stores the current position in the holder. The holder is also the follow button's
 * tag, so the listener attached once at inflation acts on whichever item the row now shows. A
 * follow-button click changes the button at once and sends a follow or unfollow request. Each
 * callback calls notifyDataSetChanged, so setViewState redraws every row from the item data.
 */
package com.dradenix.user.frienddynamic;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DelAttentionRequest;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddFriendAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; the caller's later changes show after notifyDataSetChanged.
     * It must not be null, since getCount reads its size.
     */
    private ArrayList<SearchUserResultItem> items;
    private Activity activity;


    public AddFriendAdapter(Activity activity, ArrayList<SearchUserResultItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SearchUserResultItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int end = StateType.end.ordinal();
        ViewHolder holder;

        final SearchUserResultItem item = items.get(position);

        View v = convertView;
        // Only a new row gets a holder and a follow-button listener; recycled rows reuse both.
        if (convertView == null) {
            holder = new ViewHolder();
            v = View.inflate(activity, R.layout.personal_attention_fans_item, null);
            holder.ivAttentionFace = (RemoteImageView) v.findViewById(R.id.iv_attention_face);
            holder.tvUserName = (TextView) v.findViewById(R.id.tv_attention_username);
            holder.ivAttentionState = (AttentionButton) v.findViewById(R.id.iv_attention_state);
            holder.tvRange = (TextView) v.findViewById(R.id.range);
            holder.tvUserType = (TextView) v.findViewById(R.id.usertype);
            holder.ivNewFansNotice = (ImageView) v.findViewById(R.id.iv_red_fans);
            v.setTag(holder);

            setViewClick(holder, end);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // type is unboxed, so a null type throws; values other than 1 and 2 hide the label.
        if (1 == item.type.intValue()) {
            holder.tvUserType.setVisibility(View.VISIBLE);
            holder.tvUserType.setText(R.string.manual_share_type0);
        } else if (2 == item.type.intValue()) {
            holder.tvUserType.setVisibility(View.VISIBLE);
            holder.tvUserType.setText(R.string.manual_share_type1);
        } else {
            holder.tvUserType.setVisibility(View.GONE);
        }

        // Refreshed on every bind because the setViewClick listener finds its item through them;
        // otherwise a recycled row would act on the user it showed before.
        holder.ivAttentionState.setTag(holder);
        holder.position = position;
        // An empty or null URL sets the default drawable, so a reused row does not keep the
        // previous user's avatar.
        holder.ivAttentionFace.setTag(item.face_url);
        if (!TextUtils.isEmpty(item.face_url)) {
            Picasso.get().load(item.face_url).fit().centerCrop().into(holder.ivAttentionFace);
        } else {
            holder.ivAttentionFace.setImageResource(R.drawable.default_user_face_female);
        }
        String userName = items.get(position).nick;
        holder.tvUserName.setText(userName);
        setViewState(holder, item);
        newfansPrompt(holder,position);
        // A new listener is set on each bind, so a row click opens the page of the item captured
        // here.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
                AccountProvider.getInstance().openUserCenterActivity(activity,String.valueOf(item.sns_id));
            }
        });
        return v;
    }


    /**
     * Hides the new-fan marker on every row; being protected, a subclass can replace it.
     */
    protected void newfansPrompt(ViewHolder holder, int position) {
        holder.ivNewFansNotice.setVisibility(View.GONE);
    }

    public static class ViewHolder {
        public RemoteImageView ivAttentionFace;
        public TextView tvUserName;
        public AttentionButton ivAttentionState;
        public ImageView ivNewFansNotice;
        public int position;
        public TextView tvRange,tvUserType;
    }

    /**
     * showAttentionState receives these as ordinals and turns them back with values(), so their
     * order must stay fixed.
     */
    public enum StateType {
        AddAttention, CancleAttention, EachotherAttention, MySelf, end
    }


    protected void setViewClick(final ViewHolder holder, int end) {

        holder.ivAttentionState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.canClick()) {
                    return;
                }
                // The item comes through the button's tag, not a captured position, which would be
                // stale once the row is reused.
                ViewHolder clickedHolder = (ViewHolder) v.getTag();
                final SearchUserResultItem item = items.get(clickedHolder.position);


                // A signed-out user is sent to login and nothing is requested.
                if (!AccountProvider.getInstance().isLogin()) {
                    AccountProvider.getInstance().openLoginActivity(activity);
                    return;
                }
                String snsID = String.valueOf(item.sns_id);
                if (AccountProvider.getInstance().getSnsId().equals(snsID)) {
                    AccountProvider.getInstance().openUserCenterActivity(activity,snsID);
                } else {
                    // The button changes before any reply. If the request fails,
                    // notifyDataSetChanged rebinds from the unchanged item, which restores the
                    // button.
                    if (!item.is_followed) {
                        requestAttention(item);
                        if (item.is_fans) {
                            holder.ivAttentionState.attention(true, true, true);
                        } else {
                            holder.ivAttentionState.attention(true, false, true);
                        }
                    } else {
                        cancelAttention(item);
                        holder.ivAttentionState.attention(false, false, true);
                    }
                }
            }
        });
    }

    /**
     * The signed-in account's own row maps to MySelf. A user who is not followed maps to
     * AddAttention. A followed user maps to EachotherAttention when is_fans is set, and to
     * CancleAttention otherwise.
     */
    protected void setViewState(ViewHolder holder, SearchUserResultItem item) {
        String snsId = String.valueOf(item.sns_id);
        if (AccountProvider.getInstance().getSnsId().equals(snsId)) {
            showAttentionState(holder, StateType.MySelf.ordinal());
        } else {
            if (!item.is_followed) {
                showAttentionState(holder, StateType.AddAttention.ordinal());
            } else {
                if (item.is_fans) {
                    showAttentionState(holder, StateType.EachotherAttention.ordinal());
                } else {
                    showAttentionState(holder, StateType.CancleAttention.ordinal());
                }
            }
        }
    }

    /**
     * state indexes StateType.values(), so anything outside 0 to 4 throws, and end (4) changes
     * nothing. MySelf uses INVISIBLE, so the button still takes its space in the row.
     */
    protected void showAttentionState(ViewHolder holder, int state) {

        StateType type = StateType.values()[state];
        switch (type) {
            case AddAttention:
                holder.ivAttentionState.setVisibility(View.VISIBLE);
                holder.ivAttentionState.attention(false, false);
                break;
            case CancleAttention:
                holder.ivAttentionState.setVisibility(View.VISIBLE);
                holder.ivAttentionState.attention(true, false);
                break;
            case EachotherAttention:
                holder.ivAttentionState.setVisibility(View.VISIBLE);
                holder.ivAttentionState.attention(false, true);
                break;
            case MySelf:
                holder.ivAttentionState.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 发起关注请求
     */
    private void requestAttention(final SearchUserResultItem item) {
        // Sends a follow from the signed-in account to the item's user, with both ids as strings.
        AddAttentionRequest request = new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), item.sns_id + "");
        request.execute(new MJHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                // The network toast appears only when the device is offline; any other failure
                // just redraws.
                if(!DeviceTool.isConnected()){
                    ToastTool.showToast(R.string.network_exception);
                }
                AddFriendAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected void onResponseCheckFail(IResult data) {
                super.onResponseCheckFail(data);
                int code = data.getCode();
                String desc = data.getDesc();
                // For codes 12, 13 and 14 the server's own description is shown; every other code
                // gets the generic failure message.
                if(code == 12 || code == 13 || code == 14){
                    ToastTool.showToast(desc);
                }else{
                    ToastTool.showToast(R.string.add_attention_failed);
                }
                // Redrawing from the unchanged item undoes the button change made on click.
                AddFriendAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected void onSuccess(MJBaseRespRc result) {
                //刷新界面中关注的状态
                item.is_followed = true;
                AddFriendAdapter.this.notifyDataSetChanged();
            }

        });
    }

    /**
     * Sends an unfollow request. On failure it shows a toast and redraws from the item, whose
     * is_followed is still true.
     */
    private void cancelAttention(final SearchUserResultItem item) {
        DelAttentionRequest request = new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), item.sns_id + "");
        request.execute(new MJHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.cancle_attention_failed);
                AddFriendAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(MJBaseRespRc result) {
                //刷新界面中关注的状态
                item.is_followed = false;
                AddFriendAdapter.this.notifyDataSetChanged();
            }


        });
    }

}

/*
 * Shows the bottom row of the friends' dynamics list by mapping one of four local type constants
 * onto a FooterView status. The footer view is looked up once in the constructor, and setType can
 * be called on every bind to switch the state shown.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.newliveview.R;

/**
 * The last row of the friends' dynamics list: loading, failed, offline or no more.
 */
public class FooterHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_LOADING_MORE = 1;
    public static final int TYPE_SERVER_EXCEPTION = 2;
    public static final int TYPE_LOADING_EXCEPTION = 3;
    public static final int TYPE_LOADING_BOTTOM = 4;

    private final FooterView mFooterView;

    public FooterHolder(View itemView) {
        super(itemView);
        mFooterView = (FooterView) itemView.findViewById(R.id.v_footer);
    }

    public void setType(int type) {
        switch (type) {
            case TYPE_SERVER_EXCEPTION:
                mFooterView.refreshStatus(FooterView.FAIL);
                break;
            case TYPE_LOADING_EXCEPTION:
                mFooterView.refreshStatus(FooterView.FAIL_NET);
                break;
            case TYPE_LOADING_BOTTOM:
                mFooterView.refreshStatus(FooterView.NO_MORE);
                break;
            // TYPE_LOADING_MORE and any value not matched above both land here, so an unknown type
            // shows loading rather than failing.
            default:
                mFooterView.refreshStatus(FooterView.LOADING);
                break;
        }
    }
}

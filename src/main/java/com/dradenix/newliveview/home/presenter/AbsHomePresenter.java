package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;

/**
 * Tracks whether a holder must be rebound. Binding runs on first use and again after a pull-down
 * refresh.
 */
public class AbsHomePresenter<T extends MJPresenter.ICallback> extends MJPresenter {
    /**
     * 是否已经绑定过数据了
     */
    protected boolean mIsBind;
    public T mCallBack;
    protected Context mContext;
    /**
     * 标识是否下拉刷新
     */
    protected boolean mIsPullDownRefresh;

    public AbsHomePresenter(Context context, T iCallback) {
        super(iCallback);
        this.mContext = context;
        this.mCallBack = iCallback;
    }

    /**
     * 设置完成bind操作
     */
    protected void completeBind() {
        mIsBind = true;
        mIsPullDownRefresh = false;
    }

    /**
     * 是否需要绑定数据
     */
    protected boolean needBind() {
        // True before the first bind, and after setPullDownRefresh or resetBindStatus, until
        // completeBind runs.
        return !mIsBind || mIsPullDownRefresh;
    }


    /**
     * Row presenters that make and fill their own holder override these two.
     */
    public RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public void bindHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Told when the row's page is shown to or hidden from the user.
     */
    public void onVisibleChanged(boolean isVisibleToUser) {
    }

    /**
     * Row presenters that take their data as one object override this.
     */
    public void setData(Object data) {
    }

    /**
     * Whether a further page may be asked for.
     */
    public boolean hasMore() {
        return false;
    }

    public void resetBindStatus() {
        mIsBind = false;
    }

    /**
     * 设置下拉刷新操作
     */
    public void setPullDownRefresh() {
        mIsPullDownRefresh = true;
    }

    /**
     * 设置下拉刷新操作
     */
    public void setPullDownRefresh(int position) {
        mIsPullDownRefresh = true;
    }
}

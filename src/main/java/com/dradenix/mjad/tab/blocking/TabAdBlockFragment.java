package com.dradenix.mjad.tab.blocking;

import android.app.Dialog;
import android.view.View;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.tab.BlockingViewCreater;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjad.view.DragFloatButton;

/**
 * A tab page that can show its tab's blocking ad: the popup (a dialog over the page) and the
 * floating icon the page keeps in mDragFloatButton. Closing the popup leaves the icon when the ad
 * has one; a tap on the popup or the icon opens the ad. type names the tab (256 weather, 257 live
 * view, 258 me); a live view tab's popup is noted as shown, so it pops up once.
 */
public abstract class TabAdBlockFragment extends MJFragment {
    public static final int TYPE_LIVE = 257;

    /** The page's floating ad icon, bound by the page. */
    protected DragFloatButton mDragFloatButton;
    protected Dialog mAdBlockDialog;
    private DialogDismissInterface dismissInterface;

    /** Hears that the blocking popup went away. */
    public interface DialogDismissInterface {
        void dialogDismiss();
    }

    public void setDialogDismissInterface(DialogDismissInterface dismissInterface) {
        this.dismissInterface = dismissInterface;
    }

    /** The popup, then the icon once it is closed; only while the tab is the current one. */
    public void showAdBlockingWithIcon(AdBlocking adBlocking, int topHeight, boolean isCurrentTab, int type) {
        showPopup(adBlocking, isCurrentTab, type, true);
    }

    /** The popup alone. */
    public void showAdBlockingWithOutIcon(AdBlocking adBlocking, boolean isCurrentTab, int type) {
        showPopup(adBlocking, isCurrentTab, type, false);
    }

    /** The icon alone. */
    public void showAdBlockingOnlyIcon(final AdBlocking adBlocking, int type) {
        if (adBlocking == null || adBlocking.icon == null || mDragFloatButton == null) {
            return;
        }
        mDragFloatButton.setImageDrawable(adBlocking.icon);
        mDragFloatButton.setVisibility(View.VISIBLE);
        mDragFloatButton.setOnClickListener(v -> {
            if (adBlocking.mBlockingIconControl != null) {
                adBlocking.mBlockingIconControl.setClick(v);
            }
        });
        if (adBlocking.mBlockingIconControl != null) {
            adBlocking.mBlockingIconControl.recordShow();
        }
    }

    private void showPopup(final AdBlocking adBlocking, boolean isCurrentTab, final int type, final boolean iconAfter) {
        if (!isCurrentTab || adBlocking == null || getContext() == null || (mAdBlockDialog != null && mAdBlockDialog.isShowing())) {
            return;
        }
        BlockingViewCreater.BlockingView blockingView = BlockingViewCreater.create(getContext(), adBlocking);
        if (blockingView == null) {
            if (iconAfter) {
                showAdBlockingOnlyIcon(adBlocking, type);
            }
            return;
        }
        final Dialog dialog = BlockingViewCreater.create_dialog(getContext(), blockingView.view);
        mAdBlockDialog = dialog;
        blockingView.blocking.setOnClickListener(v -> {
            if (adBlocking.mBlockingControl != null) {
                adBlocking.mBlockingControl.setClick(v);
            }
            dialog.dismiss();
        });
        blockingView.close.setOnClickListener(v -> {
            if (adBlocking.mBlockingControl != null) {
                adBlocking.mBlockingControl.recordClose();
            }
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (iconAfter) {
                showAdBlockingOnlyIcon(adBlocking, type);
            }
            if (dismissInterface != null) {
                dismissInterface.dialogDismiss();
            }
        });
        dialog.show();
        if (adBlocking.mBlockingControl != null) {
            adBlocking.mBlockingControl.recordShow();
        }
        if (type == TYPE_LIVE) {
            new BlockingDbManager(getContext()).setBlockingLiveShow(adBlocking.adId);
        }
    }

    public void hideAdBlockingIcon() {
        if (mDragFloatButton != null) {
            mDragFloatButton.setVisibility(View.GONE);
        }
    }

    /** Hides the icon and lets go of its picture. */
    public void hideDrawableAndBlockingIcon() {
        if (mDragFloatButton != null) {
            mDragFloatButton.setImageDrawable(null);
            mDragFloatButton.setVisibility(View.GONE);
        }
    }

    public void cancelBlockingDialog() {
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.dismiss();
        }
        mAdBlockDialog = null;
    }
}

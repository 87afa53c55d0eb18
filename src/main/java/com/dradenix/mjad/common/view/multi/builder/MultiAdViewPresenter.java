/*
 * Builds one vertical LinearLayout holding a view for each non-null ad, each view made by the
 * creater of its own CommonAdViewControl. The controls and shown lists run in parallel, and each
 * ad's listener writes only its own entry, using the index taken when it was created. The slot's
 * listener hears every ad that becomes visible, but hears gone only once no entry is true.
 * recordShow reports only the ads whose entry is true at that moment.
 */
package com.dradenix.mjad.common.view.multi.builder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.mjad.common.control.CommonAdViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAdPresenter;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiAdViewShownListener;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a slot's ads one under the other, each in its style. The slot hears each ad that shows;
 * it hears gone once none shows any more (the last reason), and a closed ad also tells the close
 * listener.
 */
public class MultiAdViewPresenter implements IMojiAdPresenter {
    private final Context context;
    private final List<CommonAdViewControl> controls = new ArrayList<>();
    /**
     * shown.get(i) tells whether the ad of controls.get(i) is showing; both lists grow together in
     * createView.
     */
    private final List<Boolean> shown = new ArrayList<>();
    private AdViewCloseListener closeListener;
    private LinearLayout container;

    /**
     * data is not kept here; the ads arrive again through createView.
     */
    public MultiAdViewPresenter(Context context, List<AdCommon> data) {
        this.context = context;
    }

    public void setAdViewCloseListener(AdViewCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public View createView(List<AdCommon> data, final IMultiAdViewShownListener listener, final String tagId) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Clearing both lists makes a repeated createView start from index 0 instead of mixing in
        // entries for the old ads.
        controls.clear();
        shown.clear();
        for (final AdCommon ad : data) {
            if (ad == null) {
                continue;
            }
            final CommonAdViewControl control = new CommonAdViewControl(context, ad);
            // Read before the add, so it is the new control's position in both lists.
            final int index = controls.size();
            controls.add(control);
            shown.add(false);
            // The listener is attached before the view is created, so even a report made during
            // createView finds the ad's entry in shown ready.
            control.getCreater().setAdViewVisibleListener(new AbsAdStyleViewCreater.AdViewVisibleListener() {
                @Override
                public void onAdViewVisible(AbsAdStyleViewCreater creater) {
                    shown.set(index, true);
                    if (listener != null) {
                        listener.onVisible(creater, container.getHeight(), tagId);
                    }
                }

                @Override
                public void onAdViewGone(MojiAdGoneType goneType, String sessionId) {
                    shown.set(index, false);
                    View view = control.getCreater().getView();
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    // Only a user close records the close and tells closeListener, which gets the
                    // ad record's sessionId rather than the one the creater passed.
                    if (goneType == MojiAdGoneType.GONE_WITH_CLICK_CLOSE) {
                        control.getAdControl().recordClose();
                        if (closeListener != null) {
                            closeListener.onAdViewClose(ad.sessionId);
                        }
                    }
                    // E.g. two ads showing and the first closes: shown becomes [false, true], so
                    // the slot hears nothing. When the second goes too, the slot hears gone with
                    // the second ad's reason.
                    if (!shown.contains(true) && listener != null) {
                        listener.onGone(goneType, container.getHeight(), tagId);
                    }
                }
            });
            View view = control.getCreater().createView(ad, tagId);
            if (view != null) {
                // A click anywhere on the ad's view goes to that ad's own control.
                view.setOnClickListener(control.getAdControl()::setClick);
                container.addView(view);
            }
        }
        // If every ad was null, the caller gets null instead of an empty container.
        return controls.isEmpty() ? null : container;
    }

    /** Crystal (full-width video) ads; the styles shown here have none. */
    @Override
    public void changeCrystalVideoPlay(boolean isChange) {
    }

    /** The app's own video ads; the styles shown here have none. */
    @Override
    public void changeSelfVideoPlay(boolean isChange) {
    }

    /** Reports the show of each ad that shows. */
    @Override
    public void recordShow(boolean isCallback, boolean isTimeout, boolean isClick, boolean isClose) {
        // Ads that never showed, or have since gone, are skipped.
        for (int i = 0; i < controls.size(); i++) {
            if (shown.get(i)) {
                controls.get(i).getAdControl().recordShow();
            }
        }
    }
}

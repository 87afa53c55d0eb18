/*
 * Shows one sakura spot, chosen by the numeric spot id in its intent. onCreate builds the card
 * presenter and the detail presenter, then asks the presenter to load. The presenter answers
 * through showLoading, showView, showFail and reloadSubcribe. showView fills the title, name, info
 * row and card, while reloadSubcribe only updates the card. A membership change, a subscription of
 * this spot posted on the event bus, or a retry from the error view each loads the same id again.
 */
package com.dradenix.sakura.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.sakura.feedback.SakuraMainFeedback;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moji.com.mjweather.R;

/**
 * One sakura spot: its place and subscribers, and the detail card with the bloom state, the three
 * dates and the subscribe button, and the feedback entry. A change of membership loads the spot
 * again.
 */
@Router(path = "sakura/detail")
public class SakuraDetailActivity extends MJActivity implements SakuraDetailPresenter.SakuraDetailView {

    private static final String KEY_SPOT_ID = "spot_id";
    private static final String KEY_SPOT_TYPE = "spot_type";
    private static final String KEY_FROM = "from";

    private SakuraDetailPresenter presenter;
    private SakuraDetailCardPresenter card;
    private MJMultipleStatusLayout statusLayout;
    private long spotId;
    private int from;

    /** A spot id that is not a number opens nothing. */
    public static void startSakuraDetailActivity(String spotId, String spotType, Context context) {
        long id;
        try {
            // Parsing here keeps bad ids out of the intent: "12a" throws and returns before any
            // activity starts, while "12" goes in as the long 12.
            id = Long.parseLong(spotId);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        Intent intent = new Intent(context, SakuraDetailActivity.class);
        intent.putExtra(KEY_SPOT_ID, id);
        intent.putExtra(KEY_SPOT_TYPE, spotType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakura_detail);
        // Missing extras fall back to id 0 and from 0. startSakuraDetailActivity puts no from, so
        // a screen it opens has from 0.
        spotId = getIntent().getLongExtra(KEY_SPOT_ID, 0L);
        from = getIntent().getIntExtra(KEY_FROM, 0);
        statusLayout = findViewById(R.id.sakura_detail_status);
        // The status layout and the card are set up before the first load, because showLoading and
        // showView use them.
        card = new SakuraDetailCardPresenter(findViewById(R.id.sakura_detail_card));
        presenter = new SakuraDetailPresenter(this);
        presenter.loadDetail(spotId, from);
        ((SakuraMainFeedback) findViewById(R.id.sakura_detail_feedback)).bind(MainDataSource.SAKURA_TAB_TYPE.CHINA.ordinal(), spotId);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVIPStatusChange(VipUserLoginEvent event) {
        presenter.loadDetail(spotId, from);
    }

    /** A subscription of this spot made elsewhere loads it again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEvent event) {
        // Events without a spot are ignored. Only an attraction_id equal to this screen's id
        // reloads.
        if (event.mSpot != null && event.mSpot.attraction_id == spotId) {
            presenter.loadDetail(spotId, from);
        }
    }

    @Override
    public void showLoading() {
        statusLayout.showLoadingView();
    }

    @Override
    public void showView(SakuraDetailInfo body) {
        statusLayout.showContentView();
        ((MJTitleBar) findViewById(R.id.sakura_detail_title)).setTitleText(body.spot_name);
        ((TextView) findViewById(R.id.sakura_detail_name)).setText(body.spot_name);
        // The subscriber count appears only when it is above 0. A count of 0 leaves that part of
        // the info row empty, as a missing address does for its part.
        String subscribers = body.sub_number > 0 ? getString(R.string.sakura_detail_subscribers, body.sub_number) : "";
        ((DetailInfomationView) findViewById(R.id.sakura_detail_info)).setData(
                subscribers, SakuraListContentInfo.getSpotState(body.spot_state),
                TextUtils.isEmpty(body.spot_address) ? "" : body.spot_address);
        // The card is filled from the same body before its views are shown.
        card.bindData(body);
        card.showViews();
    }

    @Override
    public void showFail(MJException e) {
        // Retry reloads with the same id and from.
        statusLayout.showServerErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadDetail(spotId, from);
            }
        });
    }

    @Override
    public void reloadSubcribe(SakuraDetailInfo response) {
        // Only the card is updated here; the rest of the page keeps the last loaded detail.
        card.updateInfo(response);
    }
}

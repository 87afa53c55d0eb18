/*
 * Shows a ranking of cities by AQI for the area passed in the intent. A header names the best and
 * worst cities, and the list below can be flipped between two orders. onCreate looks up the views
 * and wires the share, order and scroll events. loadData then reads the area and publish time,
 * shows the loading view and asks the presenter to load. The presenter answers through
 * fillRankList, which fills the header from the first and last entries, sizes it for the longer
 * name, hands the list to the adapter and scrolls near the current city.
 */
package com.dradenix.aqi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.aqi.adapter.RankAdapter;
import com.dradenix.aqi.presenter.RankPresenter;
import com.dradenix.aqi.view.IRankView;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.common.MJMVPPageLoadActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.novice.tutorial.fragment.AqiRankBestAndLastView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.List;

public class AqiRankActivity extends MJMVPPageLoadActivity<RankPresenter> implements IRankView, View.OnClickListener {
    private MJTitleBar titleBar;
    private TextView publishTimeView;
    private View bestLastLayout;
    private AqiRankBestAndLastView bestLastBackground;

    private TextView bestCityNameView;
    private TextView bestCityValueView;
    private TextView lastCityNameView;
    private TextView lastCityValueView;

    private ImageView changeOrderButton;
    private RecyclerView recyclerView;
    private RankAdapter adapter;


    /**
     * Read from the intent extra; 0 when the extra is absent. Used for the header text and passed
     * on when sharing.
     */
    private long publishTime;
    private AreaInfo areaInfo;

    @Override
    protected int layoutId() {
        return R.layout.activity_aqi_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        loadData();
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIRANK_SW);
    }

    @Override
    protected RankPresenter instancePresenter() {
        return new RankPresenter(this);
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        publishTimeView = (TextView) findViewById(R.id.tv_publish_time);

        bestLastLayout = findViewById(R.id.best_last_layout);
        bestLastBackground = (AqiRankBestAndLastView) findViewById(R.id.best_last_backgroud);
        bestCityNameView = (TextView) findViewById(R.id.tv_best_city_name);
        bestCityValueView = (TextView) findViewById(R.id.tv_best_city_value);
        lastCityNameView = (TextView) findViewById(R.id.tv_last_city_name);
        lastCityValueView = (TextView) findViewById(R.id.tv_last_city_value);

        changeOrderButton = (ImageView) findViewById(R.id.change_order);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new RankAdapter(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // Without an intent, nothing is read or loaded and the loading view is not shown.
        if (intent == null) {
            return;
        }
        areaInfo = (AreaInfo) intent.getParcelableExtra("AREA");
        publishTime = intent.getLongExtra("PUBLISH_TIME", 0);
        // The hour-minute publish time, followed by a space and the localised publish label.
        String publishTimeText = DateFormatTool.formatHourMinTime(publishTime).concat(" ").concat(Utils.getString(R.string.publish));
        publishTimeView.setText(publishTimeText);

        // The loading view comes first; fillRankList later replaces it with the content view or
        // the empty view.
        getStatusLayout().showLoadingView();
        getPresenter().loadData(areaInfo);
    }

    @Override
    protected String getPageTag() {
        return "aqi_rank";
    }

    private void initEvent() {
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black) {
            @Override
            public void performAction(View view) {
                // Sharing passes the presenter the status layout and the title bar along with the
                // publish time.
                getPresenter().shareView(getStatusLayout(), titleBar, publishTime);
            }
        });

        // Starts with the up icon; onClick later picks the icon according to the adapter's order.
        changeOrderButton.setImageDrawable(new MJStateDrawable(R.drawable.icon_shift_order_up, 1));
        changeOrderButton.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // A slide event is counted each time scrolling comes to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        EventManager.getInstance().notifEvent(EVENT_TAG.AQI_RANK_SLIDE);
                        break;
                }
            }
        });
    }

    @Override
    public void fillRankList(List<CityRankEntity.ResultBean> rankList, int currentCityPosition) {
        // A null or empty list shows the empty view and leaves the header and the order button as
        // they were.
        if (rankList == null || rankList.isEmpty()) {
            // 空数据处理
            getStatusLayout().showEmptyView();
            return;
        }

        getStatusLayout().showContentView();
        // The best city is the first entry and the worst is the last, in the order the presenter
        // supplies the list.
        CityRankEntity.ResultBean bestRank = rankList.get(0);
        setCityNameText(bestCityNameView, bestRank.city_name);
        bestCityValueView.setText("AQI " + bestRank.aqi);
        // 最优色彩处理
        final int bestIndexColor = DeviceTool.getColorById(AqiValueProvider.getIndexColor(bestRank.colour_level));

        CityRankEntity.ResultBean worstRank = rankList.get(rankList.size() - 1);
        setCityNameText(lastCityNameView, worstRank.city_name);
        lastCityValueView.setText("AQI " + worstRank.aqi);
        // 最差色彩处理
        final int worstIndexColor = DeviceTool.getColorById(AqiValueProvider.getIndexColor(worstRank.colour_level));

        bestLastBackground.setColors(bestIndexColor, worstIndexColor);

        ViewGroup.LayoutParams params = bestLastLayout.getLayoutParams();
        if (params != null) {
            params.height = calcCityNameHeight(bestRank.city_name, worstRank.city_name);
        }
        changeOrderButton.setVisibility(View.VISIBLE);

        adapter.setData(rankList);
        adapter.notifyDataSetChanged();
        // Scrolls to two rows above the current city, so the current city is not pinned to the
        // top. Position 10 scrolls to 8, while positions 0 and 1 are used as they are.
        int finalPosition = currentCityPosition < 2 ? currentCityPosition : currentCityPosition - 2;
        recyclerView.scrollToPosition(finalPosition);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_order) {
            // The adapter flips its order and the list is rebound. The icon then shows up for
            // ascending order and down otherwise.
            adapter.changeOrder();
            adapter.notifyDataSetChanged();
            changeOrderButton.setImageDrawable(new MJStateDrawable(adapter.isAsc() ? R.drawable.icon_shift_order_up :
                    R.drawable.icon_shift_order_down, 1));
            //回到第一个item的位置
            recyclerView.scrollToPosition(0);
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_RANK_SWITCH_CLICK);
        }
    }

    /**
     * 根据最长的城市名称计算区域高度
     */
    private int calcCityNameHeight(String bestName, String worstName) {
        // Null names count as empty. When both names have equal length the worst name is taken,
        // which gives the same result either way.
        if (bestName == null) bestName = "";
        if (worstName == null) worstName = "";
        String maxNameLength = bestName.length() > worstName.length() ? bestName : worstName;

        // Names longer than 5 characters wrap onto two lines in setCityNameText, so the header
        // gets 135dp instead of 119dp.
        if (maxNameLength.length() > 5) {
            return DeviceTool.dp2px(135);
        } else {
            return DeviceTool.dp2px(119);
        }
    }

    /**
     * 设置名称
     */
    private void setCityNameText(TextView view, String cityName) {
        // A null or empty name leaves the view unchanged.
        if (TextUtils.isEmpty(cityName)) return;

        // Names of up to 5 characters stay on one line at 23dp. Longer names split over two lines
        // at 19dp, or at 16dp from 13 characters on. Names of 15 or more characters show only 13
        // characters plus an ellipsis: for example, 16 characters give 7, a line break, 6 more and
        // "…".
        switch (cityName.length()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                view.setText(cityName);
                break;
            case 6:
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                view.setText(cityName.substring(0, 3) + "\n" + cityName.substring(3));
                break;
            case 7:
            case 8:
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                view.setText(cityName.substring(0, 4) + "\n" + cityName.substring(4));
                break;
            case 9:
            case 10:
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                view.setText(cityName.substring(0, 5) + "\n" + cityName.substring(5));
                break;
            case 11:
            case 12:
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                view.setText(cityName.substring(0, 6) + "\n" + cityName.substring(6));
                break;
            case 13:
            case 14:
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                view.setText(cityName.substring(0, 7) + "\n" + cityName.substring(7));
                break;
            default:
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                view.setText(cityName.substring(0, 7) + "\n" + cityName.substring(7, 13) + "…");
                break;
        }
    }
}

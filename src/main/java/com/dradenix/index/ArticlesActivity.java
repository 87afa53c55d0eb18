/*
 * Screen listing articles for one index entry. start packs level, region, title, index id and area
 * into the intent, and onCreate reads them back. The presenter receives the level and region, and
 * its callbacks fill the adapter, switch the status layout and end the pull-to-refresh. onCreate,
 * a pull refresh and the retry button all request data the same way. Tapping a row opens it
 * through IndexClickListener.
 */
package com.dradenix.index;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.index.IndexResp;
import com.dradenix.index.jump.IndexClickListener;
import com.dradenix.index.jump.JumpData;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

import java.util.List;

public final class ArticlesActivity extends MJActivity implements View.OnClickListener {
	public static final String INDEX_TITLE = "title";
	public static final String INDEX_LEVEL = "index_level";
	public static final String INDEX_REGION = "index_region";
	public static final String INDEX_ID = "index_id";
	public static final String INDEX_AREA_INFO = "area_info";

	private ArticlesPresenter presenter;
	private ListView listView;
	private ArticleAdapter adapter;
	private MJTitleBar titleBar;
	private PullToFreshContainer refreshContainer;
	private MJMultipleStatusLayout statusLayout;

	private String level;
	private int region;
	private String indexId;
	private AreaInfo areaInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articles);

		titleBar = (MJTitleBar) findViewById(R.id.article_title);
		Intent intent = getIntent();
		// Without an intent, level, indexId and areaInfo stay null and region stays 0. With an
		// intent, a missing region gives -1.
		if (intent != null) {
			String title = intent.getStringExtra(INDEX_TITLE);
			level = intent.getStringExtra(INDEX_LEVEL);
			region = intent.getIntExtra(INDEX_REGION, -1);
			titleBar.setTitleText(title);

			indexId = intent.getStringExtra(INDEX_ID);
			areaInfo = intent.getParcelableExtra(INDEX_AREA_INFO);
		}

		// The presenter must exist before the requestData call at the end of onCreate. The adapter
		// is given 2 view types, matching ArticleAdapter's types 0 and 1.
		presenter = new ArticlesPresenter(areaInfo, new ArticlesCallbackImpl());
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ArticleAdapter(2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IndexResp.IndexRegionListBean.IndexContentListBean item =
						(IndexResp.IndexRegionListBean.IndexContentListBean) adapter.getItem(position);
				// Passes the "article" label, the screen's index id and the item's content id
				// along with the jump data.
				new IndexClickListener(new JumpData(item), "article",
						indexId, item.content_id).onClick(view);
			}
		});

		refreshContainer = (PullToFreshContainer) findViewById(R.id.pulltofreshcontainer);
		refreshContainer.setTextColor(0xff4294ea);
		statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
		// This activity is the retry listener; onClick reacts only to the tv_action_view id.
		statusLayout.setOnRetryClickListener(this);

		// 刷新
		refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
			@Override
			public void onRefreshComplete() {
			}

			@Override
			public void onContainerRefresh() {
				requestData();
			}
		});

		requestData();
	}

	@Override
	protected boolean useEventBus() {
		return false;
	}

	private void requestData() {
		presenter.requestData(level, region);
	}

	public static void start(Context context, String level, int region, String title, String indexID, AreaInfo info) {
		Intent intent = new Intent(context, ArticlesActivity.class);
		intent.putExtra(INDEX_LEVEL, level);
		intent.putExtra(INDEX_TITLE, title);
		intent.putExtra(INDEX_REGION, region);
		intent.putExtra(INDEX_ID, indexID);
		intent.putExtra(INDEX_AREA_INFO, info);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_action_view) {
			requestData();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration c) {
		super.onConfigurationChanged(c);
		if (adapter != null) {
			// Recomputes thumbnail sizes for the new screen width, and notifyDataSetChanged
			// rebinds the rows so they use them.
			adapter.onConfigurationChanged(this);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every result except onLoading calls refreshContainer.onComplete, so the pull indicator stops
	 * after each request. onNetErrorToast shows only a toast and leaves the status layout
	 * unchanged.
	 */
	private class ArticlesCallbackImpl implements ArticlesPresenter.ArticlesCallback {
		@Override
		public void onLoading() {
			statusLayout.showLoadingView();
		}

		@Override
		public void onRequestSuccess(List<IndexResp.IndexRegionListBean.IndexContentListBean> content) {
			adapter.setData(content);
			statusLayout.showContentView();
			refreshContainer.onComplete();
		}

		@Override
		public void onEmpty() {
			statusLayout.showEmptyView();
			refreshContainer.onComplete();
		}

		@Override
		public void onFailure() {
			statusLayout.showErrorView();
			refreshContainer.onComplete();
		}

		@Override
		public void onNetErrorToast() {
			ToastTool.showToast(R.string.no_network);
			refreshContainer.onComplete();
		}

		@Override
		public void onNetErrorLayout() {
			statusLayout.showNoNetworkView();
			refreshContainer.onComplete();
		}
	}
}

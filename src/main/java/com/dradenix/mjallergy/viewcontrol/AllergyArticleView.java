/*
 * Shows the article titles as one plain TextView per title, in list order, inside the layout's
 * container. Each bind rebuilds the list from scratch.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.viewcontrol.MJViewControl;

import pad.aqi.cnemc.com.mjallergymodule.R;

/** The titles of the allergy articles. */
public class AllergyArticleView extends MJViewControl<AllergyArticleBean> {
    private LinearLayout articlesLayout;

    public AllergyArticleView(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.view_allergy_article;
    }

    @Override
    protected void onCreatedView(View view) {
        articlesLayout = view.findViewById(R.id.ll_allergy_articles);
    }

    @Override
    protected void onBindViewData(AllergyArticleBean data) {
        // Clearing first stops rows from piling up when the view is bound again. An empty article
        // list leaves the container empty.
        articlesLayout.removeAllViews();
        for (AllergyArticleBean.Article article : data.article_list) {
            TextView row = new TextView(getContext());
            row.setText(article.title);
            articlesLayout.addView(row);
        }
    }
}

package com.dradenix.forum.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.mqn.entity.TopicList;

import java.util.List;

/**
 * A city forum's topics: its hot topics first, marked hot, then the others. Both lists are the
 * activity's own, read on every redraw.
 */
public class CityTopicListAdapter extends TopicListAdapter {
    private final List<TopicList.Topic> mHotTopics;

    public CityTopicListAdapter(List<TopicList.Topic> topics, List<TopicList.Topic> hotTopics, Context context) {
        super(context, topics);
        mHotTopics = hotTopics;
    }

    @Override
    public int getCount() {
        return mHotTopics.size() + mData.size();
    }

    @Override
    public TopicList.Topic getItem(int position) {
        if (position < mHotTopics.size()) {
            return mHotTopics.get(position);
        }
        return mData.get(position - mHotTopics.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindTopic(convertView, parent, getItem(position), position, position < mHotTopics.size());
    }
}

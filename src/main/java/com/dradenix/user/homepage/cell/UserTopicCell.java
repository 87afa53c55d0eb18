/*
 * Binds one topic into a row: face, nick, content and creation time. A tap opens TopicActivity
 * with the topic's id. The face falls back to a default image when it is missing, and the time is
 * formatted by Android's DateFormat.
 */
package com.dradenix.user.homepage.cell;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.forum.ui.TopicActivity;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

/**
 * One topic the user published: face, nick, text and time; a tap opens the topic.
 */
public class UserTopicCell extends Cell<TopicList.Topic> {
    public static final int ITEM_TYPE = 1103;
    private final Activity activity;

    public UserTopicCell(TopicList.Topic topic, Activity activity) {
        super(topic);
        this.activity = activity;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        ImageView face = (ImageView) itemView.findViewById(R.id.iv_topic_face);
        // A null or empty face skips Picasso and shows the default face; otherwise that same image
        // stands in while the face loads.
        if (mData.face != null && !mData.face.isEmpty()) {
            Picasso.get().load(mData.face).placeholder(R.drawable.default_user_face_female).into(face);
        } else {
            face.setImageResource(R.drawable.default_user_face_female);
        }
        ((TextView) itemView.findViewById(R.id.tv_topic_nick)).setText(mData.nick);
        ((TextView) itemView.findViewById(R.id.tv_topic_content)).setText(mData.content);
        ((TextView) itemView.findViewById(R.id.tv_topic_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", mData.create_time));
        // A new listener is set on every bind and reads mData when tapped, so a recycled row opens
        // the topic it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TopicActivity.class);
                // The id goes under the literal key "topic_id", which the opened activity has to
                // read.
                intent.putExtra("topic_id", mData.id);
                activity.startActivity(intent);
            }
        });
    }
}

/*
 * Binds forum topic rows: getView hands each position to bindTopic with hot false, and bindTopic
 * fills a reused or newly inflated row from the topic, then attaches tap handlers that report that
 * topic to mListener. The hot marker and the tag get their visibility on every bind, and the
 * handlers are replaced on every bind, so a recycled row never keeps the state or the topic of the
 * row it showed before. Taps do nothing while no listener is set.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.http.mqn.entity.TopicList;

import java.util.List;

/**
 * Rows of forum topics: the writer's face and nick, the text, the time and the topic's tag. Taps
 * on the face, the row (long or short) and the tag go to the OnTopicListener.
 */
public class TopicListAdapter extends WrapAdapter<TopicList.Topic> {

    public interface OnTopicListener {
        boolean isNotInImgShow(TopicList.Topic topic);

        void onFaceClickListener(TopicList.Topic topic);

        void onItemClickListener(TopicList.Topic topic, int postion);

        void onItemLongClickListener(TopicList.Topic topic);

        void onTagClickListener(TopicList.Topic topic);
    }

    /**
     * Read when a tap happens, not when a row is bound, so a listener set after the rows are shown
     * still gets their taps.
     */
    protected OnTopicListener mListener;

    public TopicListAdapter(Context context, List<TopicList.Topic> data) {
        super(context, data);
    }

    public void setOnTopicListener(OnTopicListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes hot false, so rows of this class never show the hot marker; bindTopic is
        // protected so a subclass can pass true.
        return bindTopic(convertView, parent, getItem(position), position, false);
    }

    protected View bindTopic(View convertView, ViewGroup parent, final TopicList.Topic topic, final int position, boolean hot) {
        if (convertView == null) {
            // Inflated with attachToRoot false because the list view adds the returned row to
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_list, parent, false);
        }
        ImageView face = (ImageView) convertView.findViewById(R.id.iv_topic_face);
        loadImage(face, topic.face, R.drawable.default_user_face_female);
        ((TextView) convertView.findViewById(R.id.tv_topic_nick)).setText(topic.nick);
        ((TextView) convertView.findViewById(R.id.tv_topic_content)).setText(topic.content);
        ((TextView) convertView.findViewById(R.id.tv_topic_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", topic.create_time));
        // Set in both cases, since a recycled row keeps whatever visibility its last topic left.
        convertView.findViewById(R.id.tv_topic_hot).setVisibility(hot ? View.VISIBLE : View.GONE);
        TextView tag = (TextView) convertView.findViewById(R.id.tv_topic_tag);
        // isEmpty is true for null and for an empty string, and either hides the tag; a tag_name
        // of rain shows as #rain#.
        if (TextUtils.isEmpty(topic.tag_name)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText("#" + topic.tag_name + "#");
        }
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFaceClickListener(topic);
                }
            }
        });
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTagClickListener(topic);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClickListener(topic, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClickListener(topic);
                }
                // Returning true consumes the long press, so the short click handler does not also
                // fire for it.
                return true;
            }
        });
        return convertView;
    }
}

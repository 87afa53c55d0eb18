/*
 * A LinearLayout that inflates the feedback layout into itself. Once inflation finishes, it wires
 * the clickable frame and colours part of the label. A click listener set before then is stored
 * and attached in initViews; later ones go straight to the frame instead of to this view.
 */
package com.dradenix.sakura.feedback;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.sakura.R;
import com.dradenix.tool.DeviceTool;

public class SakuraFeedBackView extends LinearLayout {
    private TextView feedbackText;
    private FrameLayout feedbackLayout;
    private View.OnClickListener clickListener;
    private Context context;

    /**
     * Unlike the other two constructors, this one neither inflates the layout nor stores the
     * context.
     */
    public SakuraFeedBackView(Context context) {
        super(context);
    }

    private void initViews() {
        feedbackLayout = (FrameLayout) findViewById(R.id.fl_sakura_feedback);
        feedbackText = (TextView) findViewById(R.id.red_sakura_feedback_text);
        feedbackLayout.setOnClickListener(clickListener);
        setFeedbackColor(context.getString(R.string.sakura_feedback));
    }

    /**
     * 给文本设置颜色
     *
     * @param content 文本内容
     */
    private void setFeedbackColor(String content) {
        // Colours the characters at index 2 and 3 (the end index 4 is exclusive) with
        // distance_color. The content must be at least 4 characters long, or setSpan throws.
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(DeviceTool.getColorById(R.color.distance_color));
        spannableString.setSpan(foregroundColorSpan, 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        feedbackText.setText(spannableString);
    }

    /**
     * The child views only exist after inflation, so lookups and wiring wait until this point.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (feedbackLayout != null) {
            feedbackLayout.setOnClickListener(this.clickListener);
        }
    }

    public SakuraFeedBackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SakuraFeedBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is attached directly to this view, which becomes the parent of its children.
        LayoutInflater.from(context).inflate(R.layout.sakura_feedback, this, true);
    }
}

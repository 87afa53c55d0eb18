package com.dradenix.novice.tutorial.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradenix.novice.R;

/**
 * One tutorial page: a title and a line of text, faded in while the page is selected
 * (startAnimation) and reset when another page is (stopAnimation).
 */
public abstract class TutorialFragmentBase extends Fragment {
    private View content;

    protected abstract int titleRes();

    protected abstract int textRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        ((TextView) content.findViewById(R.id.tv_tutorial_title)).setText(titleRes());
        ((TextView) content.findViewById(R.id.tv_tutorial_text)).setText(textRes());
        return content;
    }

    public void startAnimation() {
        if (content != null) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(300).start();
        }
    }

    public void stopAnimation() {
        if (content != null) {
            content.animate().cancel();
            content.setAlpha(1f);
        }
    }
}

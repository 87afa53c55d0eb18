package com.dradenix.novice.tutorial.fragment;

import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.tutorial.TutorialActivity;

/** The tutorial's last page: its enter button leaves the tutorial as the skip button does. */
public class TutorialFragmentLast extends TutorialFragmentBase {
    @Override
    protected int titleRes() {
        return R.string.tutorial_last_title;
    }

    @Override
    protected int textRes() {
        return R.string.tutorial_last_text;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View enter = view.findViewById(R.id.tv_tutorial_enter);
        enter.setVisibility(View.VISIBLE);
        enter.setOnClickListener(v -> {
            if (getActivity() instanceof TutorialActivity) {
                ((TutorialActivity) getActivity()).intentToMainActivity();
            }
        });
    }

    /** Shown when the user drags past the last page: the enter button is brought forward. */
    public void startEnterAnimation() {
        View view = getView();
        if (view != null) {
            View enter = view.findViewById(R.id.tv_tutorial_enter);
            enter.setScaleX(0.8f);
            enter.setScaleY(0.8f);
            enter.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }
}

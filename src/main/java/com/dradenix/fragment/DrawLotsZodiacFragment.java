/*
 * Shows a daily zodiac fortune list. It inflates the layout, builds a ZodiacListControl bound to
 * the activity lifecycle, observes zodiac data on the activity-scoped DrawLotsViewModel, and
 * requests it for the current time. Null, not-OK or empty responses hide the container; a good
 * response shows it and hands the fortunes and title to the control.
 */
package com.dradenix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.zodiac.ZodiacListResp;
import com.dradenix.mjluck.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewmodels.DrawLotsViewModel;
import com.dradenix.zodiac.entrance.ZodiacListControl;

public class DrawLotsZodiacFragment extends Fragment {
    private DrawLotsViewModel viewModel;
    private ZodiacListControl zodiacControl;
    private View rootView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw_lots_zodiac, container, false);
        // Without an activity the control and view model cannot be created, so no view is
        // returned.
        if (getActivity() == null) {
            return null;
        }
        final View container1 = view.findViewById(R.id.zodiac_container);
        updateContainerVisibility();
        zodiacControl = new ZodiacListControl(getActivity());
        zodiacControl.setZodiacType(1);
        zodiacControl.setLifecycle(getActivity().getLifecycle());
        viewModel = ViewModelProviders.of(getActivity()).get(DrawLotsViewModel.class);
        viewModel.getLiveDataZodiac().observe(this, new Observer<ZodiacListResp>() {
            @Override
            public void onChanged(@Nullable ZodiacListResp zodiacListResp) {
                if (zodiacListResp == null || !zodiacListResp.OK() || zodiacListResp.fortunes == null || zodiacListResp.fortunes.isEmpty()) {
                    container1.setVisibility(View.GONE);
                } else {
                    // Binding depends on rootView, which is assigned only at the end of
                    // onCreateView; updates arriving while it is null are dropped.
                    if (rootView != null) {
                        container1.setVisibility(View.VISIBLE);
                        zodiacControl.scrollPos((RecyclerView) rootView.findViewById(R.id.mRecyclerView));
                        zodiacControl.initDaily(rootView, zodiacListResp.fortunes, zodiacListResp.title);
                    }
                }
            }
        });
        long time = System.currentTimeMillis();
        viewModel.requestZodiac(time);
        rootView = view;
        return view;
    }

    /**
     * Shows the container when online and hides it when offline. It does nothing while rootView is
     * null.
     */
    private void updateContainerVisibility() {
        if (rootView != null) {
            View container = rootView.findViewById(R.id.zodiac_container);
            if (DeviceTool.isConnected()) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }
}

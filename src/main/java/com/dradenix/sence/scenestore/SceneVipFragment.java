/*
 * Shows a detail page that offers VIP membership: it inflates fragment_vip, whose root is a
 * RelativeLayout, and wires its button to open the membership order screen through MemberUtils.
 */
package com.dradenix.sence.scenestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dradenix.newmember.MemberUtils;
import com.dradenix.sence.R;

public class SceneVipFragment extends DetailPageFragment {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stores the string in the arguments Bundle under ARG_PARAM1, the same key onCreate reads.
     */
    public static SceneVipFragment newInstance(String param1) {
        SceneVipFragment fragment = new SceneVipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_vip, container, false);
        bindVipButton(root);
        return root;
    }

    private void bindVipButton(View root) {
        Button btnVip = root.findViewById(R.id.scene_vip_btn);
        // getActivity() is evaluated at click time and gives the host activity only while the
        // fragment is attached; the value 3 is passed to MemberUtils as it stands.
        btnVip.setOnClickListener(v -> MemberUtils.startMemberOrderActivity(getActivity(), 3));
    }
}

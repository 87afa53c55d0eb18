/*
 * Shows one still image on a scene detail page: Picasso loads the URL from the fragment arguments
 * into image_scene, and once the layout is measured the whole root is scaled from its bottom edge
 * by the inherited mScaleX and mScaleY.
 */
package com.dradenix.sence.scenestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.sence.R;
import com.squareup.picasso.Picasso;

public class SceneImageFragment extends DetailPageFragment {
    private static final String ARG_PARAM1 = "param1";

    private String imageUrl;

    public static SceneImageFragment newInstance(String param1) {
        SceneImageFragment fragment = new SceneImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageScene = root.findViewById(R.id.image_scene);
        // Picasso loads asynchronously and sets the image when it arrives.
        Picasso.get().load(imageUrl).into(imageScene);
        // Posted so getMeasuredHeight is already set; scaling the root rather than the image
        // scales everything else in the layout along with it.
        root.post(new Runnable() {
            @Override
            public void run() {

                root.setPivotY(root.getMeasuredHeight());
                root.setScaleX(mScaleX);
                root.setScaleY(mScaleY);
            }
        });
        return root;
    }
}

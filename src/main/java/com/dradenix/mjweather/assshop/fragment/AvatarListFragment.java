/*
 * Base for the avatar shop's tabs: builds a plain ListView of avatar names, fetches the full suit
 * list and keeps only the avatars the subclass's accept lets through. avatars and the adapter are
 * filled side by side, so a row position picks the matching AvatarInfo, and a tap records and
 * applies that avatar. Subclasses call refresh to reload, and useEventBus asks for event bus
 * registration.
 */
package com.dradenix.mjweather.assshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the avatar shop: the server's avatars of one kind, by name; a tap puts the avatar on
 * the weather page. The list is asked again when an avatar's state changes.
 */
public abstract class AvatarListFragment extends MJFragment {
    /**
     * Same order as the adapter's rows; only accepted avatars enter it.
     */
    private final List<AvatarInfo> avatars = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** Whether the avatar belongs to this tab. */
    protected abstract boolean accept(AvatarInfo info);

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            WeatherAvatarUtil.getInstance().setChoicedAvatarInfo(avatars.get(position));
            WeatherAvatarUtil.getInstance().useChoicedAvatarSuit(avatars.get(position));
        });
        // The first load starts as soon as the view is built.
        refresh();
        return list;
    }

    protected void refresh() {
        // Without a context, as when the fragment is not attached, no request is sent.
        if (getContext() == null) {
            return;
        }
        new MojiAdRequest(getContext()).getAvatarSuitList(new AvatarSuitDetailRequestCallback() {
            @Override
            public void onSuccess(AvatarSuitInfo result, String areaId) {
                // adapter stays null until onCreateView has run, so a response that arrives
                // earlier is dropped.
                if (result == null || result.suitList == null || adapter == null) {
                    return;
                }
                avatars.clear();
                adapter.clear();
                for (AvatarInfo info : result.suitList) {
                    // For example, a list of five avatars of which two pass accept leaves two
                    // rows, and positions 0 and 1 map to those two avatars.
                    if (accept(info)) {
                        avatars.add(info);
                        adapter.add(info.avatarName);
                    }
                }
            }

            // A failure leaves the current rows in place.
            @Override
            public void onFailed(ERROR_CODE error, String e) {
            }
        });
    }
}

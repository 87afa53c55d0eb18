/*
 * Shows the server's avatar list as plain names and applies the avatar the user taps. onCreate
 * attaches an empty adapter to the list, then requests the suit list. On success, the avatars list
 * and the adapter are refilled in the same order, so a tapped position indexes both. A failed
 * request only shows a network toast and leaves the list as it was.
 */
package com.dradenix.mjweather.assshop.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * The avatar shop (avatar/shop): every avatar the server offers, by name; a tap puts the avatar on
 * the weather page. ITEM_INDEX names the shop tab asked for; the avatars are the one tab here.
 */
@Router(path = "avatar/shop")
public class AssistShopActivity extends FragmentActivity {
    /**
     * Mirrors the adapter's rows one for one: the name at position p belongs to avatars.get(p). It
     * is filled only in onSuccess.
     */
    private final List<AvatarInfo> avatars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_shop);
        ListView list = findViewById(R.id.lv_avatars);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Both calls take the element at the tapped position, which matches the row because
            // avatars and adapter are filled together.
            WeatherAvatarUtil.getInstance().setChoicedAvatarInfo(avatars.get(position));
            WeatherAvatarUtil.getInstance().useChoicedAvatarSuit(avatars.get(position));
        });
        new MojiAdRequest(this).getAvatarSuitList(new AvatarSuitDetailRequestCallback() {
            @Override
            public void onSuccess(AvatarSuitInfo result, String areaId) {
                // A missing result or suit list keeps whatever the list already shows.
                if (result == null || result.suitList == null) {
                    return;
                }
                // Both lists are cleared before adding, so a second response replaces the rows
                // instead of appending and the indexes stay aligned.
                avatars.clear();
                avatars.addAll(result.suitList);
                adapter.clear();
                for (AvatarInfo info : result.suitList) {
                    adapter.add(info.avatarName);
                }
            }

            @Override
            public void onFailed(ERROR_CODE error, String e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }
}

/*
 * Checks how the discover adapter lays out its rows. Each test builds a fresh adapter through
 * adapter(), which needs an activity and an attached fragment. It feeds the adapter page models
 * that Gson parses from inline JSON, through setData or addWordMoment. It then reads the row types
 * with getItemViewType, or creates and binds holders inside the two-column staggered RecyclerView
 * from list(). worldRows cuts out the waterfall part of the row sequence, so the array assertions
 * compare only picture and card rows. The banner test also serves a recorded ad response from a
 * stub server.
 */
package com.dradenix.newliveview.home.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.http.snsforum.entity.WorldNowWaterFallPictureResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.home.view.HomeMessageFaceLayoutView;
import com.dradenix.requestcore.ServerAddress;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StubServer;

/** The discover list's rows: a card before every fifth picture, the certification card, three videos. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewDiscoverAdapterTest {
    /**
     * Short aliases for the adapter's row types keep the expected arrays readable.
     */
    private static final int P = LiveViewDiscoverAdapter.TYPE_WORD_PICTURE;
    private static final int RANK = LiveViewDiscoverAdapter.TYPE_WATER_FALL_RANK_CARD;
    private static final int PRO = LiveViewDiscoverAdapter.TYPE_WATER_FALL_PRO_CARD;
    private static final int CER = LiveViewDiscoverAdapter.TYPE_WATER_FALL_CERTIFICATION;

    /**
     * Builds a JSON array of count picture objects with consecutive ids starting at from, all with
     * the same path; for example pictures(10, 5) gives ids 10 to 14, and only the first element
     * has no leading comma.
     */
    private static String pictures(int from, int count) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            s.append(i == 0 ? "" : ",").append("{\"id\":").append(from + i).append(",\"path\":\"/p.png\"}");
        }
        return s.append("]").toString();
    }

    private static LiveViewDiscoverAdapter adapter() {
        // The fragment is added with commitNow so it is attached to the activity before the
        // adapter is constructed with it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return new LiveViewDiscoverAdapter(activity, fragment, activity.getSupportFragmentManager());
    }

    /** A list in an activity, for the rows to be made in. */
    private static ViewGroup list() {
        // Holders are created against this RecyclerView as their parent; it is given a vertical
        // two-span staggered layout manager.
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return list;
    }

    /** The rows after the world-now title, less the footer. */
    private static int[] worldRows(LiveViewDiscoverAdapter adapter) {
        int title = adapter.getMomentTitleAdapterPosition();
        // The rows from title + 1 up to the second-to-last row, which excludes the last row (the
        // footer); for example, a title at 3 with 18 items gives 18 - 3 - 2 = 13 rows, covering
        // positions 4 to 16.
        int[] rows = new int[adapter.getItemCount() - title - 2];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.getItemViewType(title + 1 + i);
        }
        return rows;
    }

    @Test
    public void cardsGoBeforeEveryFifthPictureAcrossPagesAndTheCertificationCardTakesItsTurn() {
        // Logs out so the adapter builds the guest layout, which the certification case below
        // depends on.
        AccountProvider.getInstance().logout();
        String cards = "[{\"id\":1,\"picture_list\":[{\"path\":\"/r.png\"}]},{\"id\":2}]";
        LiveViewDiscoverAdapter adapter = adapter();
        // With ten pictures and two cards, a card goes before the 5th and the 10th picture: four P
        // rows, the first card (the one with a picture_list, shown as RANK), five P rows, the
        // second card (id only, shown as PRO), then the tenth picture.
        adapter.setData(new Gson().fromJson("{\"world_picture_list\":" + pictures(0, 10) + ",\"multimode_list\":" + cards + "}",
                HomePageInfoV8.class));
        assertArrayEquals(new int[]{P, P, P, P, RANK, P, P, P, P, P, PRO, P}, worldRows(adapter));

        // the next page goes on counting from the tenth picture: its fifth is the fifteenth
        WorldNowWaterFallPictureResult next = new Gson().fromJson(
                "{\"world_picture_list\":" + pictures(10, 5) + ",\"multimode_list\":[{\"id\":3}]}", WorldNowWaterFallPictureResult.class);
        // The next page has pictures 10 to 14 and one card; the count continues from the first
        // page, so the card lands before the 15th picture, giving four more P rows, PRO, then P.
        adapter.addWordMoment(next.world_picture_list, next.multimode_list);
        assertArrayEquals(new int[]{P, P, P, P, RANK, P, P, P, P, P, PRO, P, P, P, P, P, PRO, P}, worldRows(adapter));

        // a guest sees the certification card before picture 4; the rank card waits for picture 9
        adapter.setPullDownRefresh();
        // With cer_card_position 4, the certification card takes the slot before the 5th picture.
        // The rank card moves to the next slot, before the 10th picture, and the PRO card does not
        // appear in these rows.
        adapter.setData(new Gson().fromJson("{\"cer_card_position\":4,\"world_picture_list\":" + pictures(0, 10)
                + ",\"multimode_list\":" + cards + "}", HomePageInfoV8.class));
        assertArrayEquals(new int[]{P, P, P, P, CER, P, P, P, P, P, RANK, P}, worldRows(adapter));
        // CER is at index 4 of worldRows, which is adapter row title + 1 + 4.
        assertEquals(adapter.getMomentTitleAdapterPosition() + 5, adapter.getCertificationPosition());
    }

    @Test
    public void aBannerAdBeforeTheTitleMovesTheWaterfallRowsWithIt() throws Exception {
        File data = Files.createTempDirectory("discover-data").toFile();
        // The recorded ad response goes in the temp directory under a path made of host, path and
        // query. The data property is set only while StubServer.start runs and is cleared right
        // after.
        File record = new File(data, "ad.api.dradenix.com/json/ad/position/position=33.json");
        assertTrue(record.getParentFile().mkdirs());
        // One ad with module_index 1, and rc code 0.
        Files.write(record.toPath(), "{\"rc\":{\"c\":0,\"p\":\"ok\"},\"ad_list\":[{\"id\":1,\"module_index\":1}]}"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mj.server.data", data.getAbsolutePath());
        StubServer server = StubServer.start(0);
        System.clearProperty("mj.server.data");
        System.setProperty(ServerAddress.PROPERTY, server.url());
        try {
            AccountProvider.getInstance().logout();
            StringBuilder pictures = new StringBuilder("[");
            // Six pictures with nicks n0 to n5, so each bound row can be matched to its picture by
            // its text.
            for (int i = 0; i < 6; i++) {
                pictures.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"nick\":\"n").append(i).append("\"}");
            }
            LiveViewDiscoverAdapter adapter = adapter();
            adapter.setData(new Gson().fromJson("{\"world_picture_list\":" + pictures + "],\"multimode_list\":[{\"id\":1,"
                    + "\"picture_list\":[{\"path\":\"/r.png\"}]}]}", HomePageInfoV8.class), null, null, null);
            // the ad goes in at row 1, between the login belt and the title
            adapter.updateIndexBannerAd();
            for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end
                    && adapter.getItemViewType(1) != LiveViewDiscoverAdapter.TYPE_INDEX_BANNER_AD; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(LiveViewDiscoverAdapter.TYPE_INDEX_BANNER_AD, adapter.getItemViewType(1));
            // After the ad is inserted, the belt and title getters must still point at rows of
            // their own type, so both positions shift with the ad.
            assertEquals(LiveViewDiscoverAdapter.TYPE_BELT_FOR_LOGIN, adapter.getItemViewType(adapter.getLoginBeltPosition()));
            assertEquals(LiveViewDiscoverAdapter.TYPE_WORD_TITLE, adapter.getItemViewType(adapter.getMomentTitleAdapterPosition()));
            // each picture row shows its own picture, in order
            ViewGroup list = list();
            int picture = 0;
            // Binds every picture row into a fresh holder. The counter checks that the nicks
            // appear in order n0 to n5. The check after the loop requires exactly six picture
            // rows, so no picture is dropped or repeated around the ad and the card.
            for (int row = 0; row < adapter.getItemCount(); row++) {
                if (adapter.getItemViewType(row) == P) {
                    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, P);
                    adapter.onBindViewHolder(holder, row);
                    assertEquals("n" + picture++, ((TextView) holder.itemView.findViewById(R.id.mNickTxt)).getText().toString());
                }
            }
            assertEquals(6, picture);
        } finally {
            // Stops the server in finally, so it is shut down even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void theTitleRowIsMadeAnewEachTimeTheListAsks() {
        LiveViewDiscoverAdapter adapter = adapter();
        // An empty picture list is enough data for title rows to be created.
        adapter.setData(new Gson().fromJson("{\"world_picture_list\":[]}", HomePageInfoV8.class));
        ViewGroup list = list();
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, LiveViewDiscoverAdapter.TYPE_WORD_TITLE);
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(list, LiveViewDiscoverAdapter.TYPE_WORD_TITLE);
        // Two create calls for the title type must give different views, so one title view is
        // never shared between holders.
        assertNotSame(first.itemView, second.itemView);
    }

    @Test
    public void aShorterFaceListHidesTheFacesBeyondIt() {
        LiveViewDiscoverAdapter adapter = adapter();
        adapter.setData(new Gson().fromJson("{\"face_list\":[\"/a.png\",\"/b.png\",\"/c.png\"],\"msg_info\":\"Lin\"}", HomePageInfoV8.class));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list(), LiveViewDiscoverAdapter.TYPE_MESSAGE);
        // The first bind, at row 0 for the message type, shows three faces.
        adapter.onBindViewHolder(holder, 0);
        adapter.setPullDownRefresh();
        adapter.setData(new Gson().fromJson("{\"face_list\":[\"/a.png\"],\"msg_info\":\"Lin\"}", HomePageInfoV8.class));
        // The same holder is rebound after a one-face page, so faces 2 and 3 from the earlier bind
        // must be hidden, not left showing.
        adapter.onBindViewHolder(holder, 0);
        HomeMessageFaceLayoutView faces = holder.itemView.findViewById(R.id.faceLayout);
        assertEquals(View.VISIBLE, faces.getChildAt(0).getVisibility());
        assertEquals(View.GONE, faces.getChildAt(1).getVisibility());
        assertEquals(View.GONE, faces.getChildAt(2).getVisibility());
    }

    @Test
    public void exactlyThreeVideosShowTwo() {
        HomePageInfoV8 info = new Gson().fromJson("{\"video_list\":[{},{},{}]}", HomePageInfoV8.class);
        LiveViewDiscoverAdapter adapter = adapter();
        adapter.setData(info);
        // The assertion reads the same model object passed to setData, so setData trims its
        // three-item video_list to two in place.
        assertEquals(2, info.video_list.size());
        assertEquals(LiveViewDiscoverAdapter.TYPE_PHOTOGRAPHY_VIDEO_TITLE, adapter.getItemViewType(adapter.getItemCount() - 2));
        assertEquals(LiveViewDiscoverAdapter.TYPE_PHOTOGRAPHY_VIDEO, adapter.getItemViewType(adapter.getItemCount() - 1));
    }
}

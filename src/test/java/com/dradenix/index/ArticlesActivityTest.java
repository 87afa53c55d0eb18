/*
 * Opens ArticlesActivity for index 7 against a local StubServer and checks how its list binds
 * rows. A region argument selects which articles the server answers with: region 1 gives three
 * articles with different row types and picture counts, and region 9 gives none, so the empty view
 * shows. Rows are built by calling the adapter's getView directly, which lets a test rebind one
 * row view to another position.
 */
package com.dradenix.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The articles of an index, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 60 seconds, then idles once more so tasks posted by the last state change run
     * before the final check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Every extra is fixed except the region; the area carries only cityId 101.
     */
    private static ArticlesActivity start(int region) {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesActivity.class)
                .putExtra(ArticlesActivity.INDEX_TITLE, "Dressing")
                .putExtra(ArticlesActivity.INDEX_LEVEL, "3")
                .putExtra(ArticlesActivity.INDEX_REGION, region)
                .putExtra(ArticlesActivity.INDEX_ID, "7")
                .putExtra(ArticlesActivity.INDEX_AREA_INFO, area);
        return Robolectric.buildActivity(ArticlesActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheArticlesOfEveryRegionWithThreePictureRows() throws Exception {
        ArticlesActivity activity = start(1);
        ListView list = activity.findViewById(R.id.listview);
        // The adapter is null until the first answer arrives, hence the null check before the
        // count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("How to dress for a cold morning", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.comment).getVisibility());
        // A row without pictures that reuses a row whose picture has loaded shows the default image.
        ImageView image = first.findViewById(R.id.image);
        // The first row's picture loads asynchronously; the test waits until a bitmap replaces the
        // placeholder.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Rebinding that same view to row 2, which has no pictures, must reset the image to the
        // default GradientDrawable rather than keep the loaded bitmap.
        list.getAdapter().getView(2, first, list);
        assertTrue(image.getDrawable() instanceof GradientDrawable);
        // Three pictures take the three-picture row; no comments keep the slot but hide it.
        assertEquals(1, list.getAdapter().getItemViewType(1));
        View second = list.getAdapter().getView(1, null, list);
        assertTrue(second.findViewById(R.id.image_container) != null);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.comment).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tag).getVisibility());
    }

    @Test
    public void aRegionWithoutArticlesShowsTheEmptyView() throws Exception {
        // Region 9 has no articles; the wait ends once the list is hidden and the loading state
        // has cleared.
        ArticlesActivity activity = start(9);
        ListView list = activity.findViewById(R.id.listview);
        com.dradenix.multiplestatuslayout.MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        waitFor(() -> !list.isShown() && !status.isShowLoading());
        assertEquals(0, list.getAdapter().getCount());
    }
}

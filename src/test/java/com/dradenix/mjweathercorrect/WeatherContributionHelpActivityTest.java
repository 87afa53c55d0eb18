/*
 * Opens WeatherContributionHelpActivity and binds the rows of its help list one at a time through
 * the list's own adapter. It checks which rows show a divider, which show body text, and how a
 * reused holder is reset. The list holds five titles: the first three have text and the last two
 * are bare headings.
 */
package com.dradenix.mjweathercorrect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweathercorrect.ui.WeatherContributionHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help: every title is a row; titles past the last text are bare headings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherContributionHelpActivityTest {

    /**
     * Creates a new holder of view type 0 on each call and binds it at the given position, so
     * every check sees a row bound once with no state left from earlier binds.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void rowsWithTextAreDividedAndTheRestAreHeadings() {
        WeatherContributionHelpActivity activity = Robolectric.buildActivity(WeatherContributionHelpActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_weather_contri_help);
        assertEquals(5, list.getAdapter().getItemCount());

        // Text rows that come before the last text row keep their divider.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.v_line).getVisibility());
        View lastWithText = row(list, 2);
        // The last row with text drops its divider but still shows its text.
        assertEquals(View.GONE, lastWithText.findViewById(R.id.v_line).getVisibility());
        assertEquals(View.VISIBLE, lastWithText.findViewById(R.id.tv_help_content).getVisibility());
        View heading = row(list, 3);
        // A heading row hides its content view.
        assertEquals(View.GONE, heading.findViewById(R.id.tv_help_content).getVisibility());
    }

    @Test
    public void headingRowScrolledBackIntoATextRowShowsItsText() {
        WeatherContributionHelpActivity activity = Robolectric.buildActivity(WeatherContributionHelpActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_weather_contri_help);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        // The same holder is bound first as heading row 3 and then as text row 0, as happens when
        // a list reuses views while scrolling.
        adapter.bindViewHolder(holder, 3);
        adapter.bindViewHolder(holder, 0);

        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_help_content).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.v_line).getVisibility());
        // The title must lose its left compound drawable; index 0 of getCompoundDrawables is the
        // left slot.
        assertNull(((TextView) holder.itemView.findViewById(R.id.tv_help_title)).getCompoundDrawables()[0]);
    }
}

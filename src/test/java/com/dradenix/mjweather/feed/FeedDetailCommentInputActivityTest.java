/*
 * Treats FeedDetailCommentInputActivity as a screen that returns a result. The comment id and
 * nickname passed in set the hint and come back with the result. Text is trimmed before it is
 * returned, text made only of spaces keeps the send button disabled and the screen open, and a tap
 * on the root view cancels.
 */
package com.dradenix.mjweather.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dradenix.mjweather.feed.details.FeedDetailCommentInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Comment input: a reply is sent back with the comment it answers; blank text is not sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailCommentInputActivityTest {

    @Test
    public void aReplyReturnsItsTextAndTheCommentItAnswers() {
        // The nickname extra ends up in the hint, and the id extra is handed back unchanged in the
        // result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailCommentInputActivity.class)
                .putExtra(FeedDetailCommentInputActivity.KEY_COMMENT_ID, 88L)
                .putExtra(FeedDetailCommentInputActivity.KEY_COMMENT_NICK, "Ann");
        FeedDetailCommentInputActivity activity = Robolectric.buildActivity(FeedDetailCommentInputActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_comment_input);
        assertEquals("Reply to Ann", input.getHint().toString());

        // Spaces alone count as blank, so the send button is disabled and clicking it does not
        // finish the activity.
        input.setText("   ");
        assertFalse(activity.findViewById(R.id.tv_comment_send).isEnabled());
        activity.findViewById(R.id.tv_comment_send).performClick();
        assertFalse(activity.isFinishing());

        // The surrounding spaces are trimmed before the text is put into the result under
        // KEY_COMMENT_KEY.
        input.setText("  Same here, heavy rain  ");
        activity.findViewById(R.id.tv_comment_send).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Same here, heavy rain", result.getStringExtra(FeedDetailCommentInputActivity.KEY_COMMENT_KEY));
        assertEquals(88L, result.getLongExtra(FeedDetailCommentInputActivity.KEY_COMMENT_ID, 0));
    }

    @Test
    public void tappingTheShadeClosesWithoutAComment() {
        // This activity is built without extras. Clicking the root view, the shade behind the
        // input, finishes with RESULT_CANCELED and no result text.
        FeedDetailCommentInputActivity activity = Robolectric.buildActivity(FeedDetailCommentInputActivity.class).setup().get();
        activity.findViewById(R.id.v_root).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

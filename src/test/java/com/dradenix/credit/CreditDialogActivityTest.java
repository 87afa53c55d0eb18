/*
 * Checks CreditDialogActivity through the intent that showUpgradeDialog starts and through a bare
 * credit/dialog route. With a reward, the activity shows an "upgrade" fragment with the points and
 * shells and finishes on OK. Without one, it finishes at once.
 */
package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp;
import com.dradenix.router.MJRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Credit dialog (credit/dialog): a reward that raised the grade is shown and OK closes it; a route without one closes at once. */
@RunWith(RobolectricTestRunner.class)
public class CreditDialogActivityTest {

    @Test
    public void anUpgradeShowsItsRewardAndOkClosesThePage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CreditReceiveTaskRewardResp reward = new CreditReceiveTaskRewardResp();
        reward.inkrity = 20;
        reward.ink_shell = 2;
        reward.grade = 3;
        reward.upgrade = 1;
        CreditDialogActivity.Companion.showUpgradeDialog(home, reward);
        Intent shown = shadowOf(home).getNextStartedActivity();

        CreditDialogActivity dialog = Robolectric.buildActivity(CreditDialogActivity.class, shown).setup().get();
        View popup = dialog.getSupportFragmentManager().findFragmentByTag("upgrade").getView();
        // The reward line is built from inkrity and ink_shell, so 20 and 2 give "+20 points, +2
        // shells".
        assertEquals("+20 points, +2 shells", ((TextView) popup.findViewById(R.id.tv_credit_reward)).getText().toString());
        popup.findViewById(R.id.btn_ok).performClick();
        // The looper is idled after the tap so that any work the tap posts runs before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());

        // An intent built from the route alone carries no reward, and the activity finishes during
        // setup.
        Intent bare = MJRouter.getInstance().build("credit/dialog").getIntent(RuntimeEnvironment.getApplication());
        assertTrue(Robolectric.buildActivity(CreditDialogActivity.class, bare).setup().get().isFinishing());
    }
}

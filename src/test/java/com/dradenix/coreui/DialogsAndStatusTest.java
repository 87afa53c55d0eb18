/*
 * Exercises the dialog builders and status helpers on a bare AppCompatActivity, under a plain
 * Application. The default dialog control is checked for routing button taps to onPositive and
 * onNegative, and for closing or staying open. The time picker control is checked for what
 * getSelectedTime, getSelectHour and getSelectMinute return. AbsStatusViewDelegate is checked for
 * dropping a delayed loading state, and MultipleStatusLayoutImpl for showing content once loading
 * ends. The tests drive the main looper by hand, so posted and delayed work runs only when a test
 * idles it.
 */
package com.dradenix.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogPickTimeControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.base.common.MultipleStatusLayoutImpl;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The app's dialogs through their controls, and the loading, empty and error states of pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsAndStatusTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own started activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void buttonsReachTheirCallbacksAndCloseTheDialog() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        final List<ETypeAction> actions = new ArrayList<>();
        // Both callbacks record the ETypeAction they receive, so the list shows which button
        // reached a callback and in what order.
        MJDialog dialog = new MJDialogDefaultControl.Builder(activity)
                .title("Delete")
                .content("Delete this city?")
                .positiveText("OK")
                .negativeText("Cancel")
                .onPositive((d, which) -> actions.add(which))
                .onNegative((d, which) -> actions.add(which))
                .show();
        assertTrue(dialog.getDialogControl() instanceof MJDialogDefaultControl);
        // A positive tap sends POSITIVE and, with auto dismiss left at its default, closes the
        // dialog.
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        assertEquals(List.of(ETypeAction.POSITIVE), actions);
        assertFalse(dialog.isShowing());

        // autoDismiss(false) keeps this dialog open after a tap. Its negative callback appends to
        // the same list, so its action lands at index 1, after the earlier POSITIVE.
        MJDialog kept = new MJDialogDefaultControl.Builder(activity).positiveText("OK").negativeText("Cancel")
                .onNegative((d, which) -> actions.add(which)).autoDismiss(false).show();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps closer than 500 ms to the last one are dropped (Utils.canClick).
        Thread.sleep(600);
        kept.findViewById(R.id.buttonDefaultNegative).performClick();
        assertEquals(ETypeAction.NEGATIVE, actions.get(1));
        assertTrue(kept.isShowing());
    }

    @Test
    public void birthdayPickerGivesNoTimeForTheEmptyEntryAndStopsAtTheMaximum() {
        // With showNullItem on and no date to pick, the selection is the empty entry, for which
        // getSelectedTime gives -1.
        MJDialog empty = new MJDialogPickTimeControl.Builder(activity).showNullItem(true).startYear(1990).endYear(2024)
                .pickType(ETypePick.YEAR_MONTH_DAY).pickDate(null).build();
        assertEquals(-1, ((MJDialogPickTimeControl) empty.getDialogControl()).getSelectedTime());

        // clear() drops all time fields, so max and later are midnight on their dates and their
        // millis compare exactly.
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(2024, Calendar.MARCH, 10);
        Calendar later = Calendar.getInstance();
        later.clear();
        later.set(2024, Calendar.NOVEMBER, 20);
        MJDialog picker = new MJDialogPickTimeControl.Builder(activity).startYear(1990).endYear(2024)
                .pickType(ETypePick.YEAR_MONTH_DAY).maxDate(max.getTime()).pickDate(later.getTime()).build();
        // Asking for 20 November 2024 with a maximum of 10 March 2024 leaves the selection at the
        // maximum, not at the requested date.
        assertEquals(max.getTimeInMillis(), ((MJDialogPickTimeControl) picker.getDialogControl()).getSelectedTime());
        // a maximum on a month's 31st, a later date in a 30-day month: the wheels go back to that 31st
        max.set(2024, Calendar.MARCH, 31);
        MJDialog monthEnd = new MJDialogPickTimeControl.Builder(activity).startYear(1990).endYear(2024)
                .pickType(ETypePick.YEAR_MONTH_DAY).maxDate(max.getTime()).pickDate(later.getTime()).build();
        assertEquals(max.getTimeInMillis(), ((MJDialogPickTimeControl) monthEnd.getDialogControl()).getSelectedTime());

        // Only the hour and minute are set here, and the rest comes from now. The picker is
        // expected to report just 7 and 30.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 7);
        time.set(Calendar.MINUTE, 30);
        MJDialog alarm = new MJDialogPickTimeControl.Builder(activity).pickTime().pickType(ETypePick.HOURS_MINS)
                .pickDate(time.getTime()).build();
        MJDialogPickTimeControl control = (MJDialogPickTimeControl) alarm.getDialogControl();
        assertEquals(7, control.getSelectHour());
        assertEquals(30, control.getSelectMinute());
    }

    @Test
    public void delayedLoadingIsDroppedWhenHiddenFirst() {
        final List<String> shown = new ArrayList<>();
        // The status implementation records each show as text and records nothing on
        // dismissLoading, so the list holds only the states that were actually shown.
        AbsStatusViewDelegate delegate = new AbsStatusViewDelegate(activity) {
            @Override
            protected IStatusLoad instanceStatusImpl() {
                return new IStatusLoad() {
                    @Override
                    public void showLoading(String text) {
                        shown.add("loading " + text);
                    }

                    @Override
                    public void dismissLoading() {
                    }

                    @Override
                    public void showEmptyView(String text) {
                        shown.add("empty " + text);
                    }

                    @Override
                    public void showErrorView(String text) {
                        shown.add("error " + text);
                    }
                };
            }
        };
        // Loading is requested with a 500 ms delay and hidden before it fires, so after a second
        // of looper time nothing has been shown.
        delegate.showLoading("wait", 500);
        delegate.hideLoading();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown.isEmpty());

        // Without a hide, the delayed loading shows once the looper passes 500 ms, and the later
        // error view follows it in the record.
        delegate.showLoading("wait", 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        delegate.showErrorView("offline");
        assertEquals(List.of("loading wait", "error offline"), shown);
    }

    @Test
    public void statusLayoutShowsContentWhenLoadingEnds() {
        // The layout gets a plain FrameLayout as its content child. After loading is dismissed,
        // that child at index 0 has to be visible again.
        MJMultipleStatusLayout layout = new MJMultipleStatusLayout(activity);
        layout.addView(new FrameLayout(activity));
        activity.setContentView(layout);
        MultipleStatusLayoutImpl impl = new MultipleStatusLayoutImpl(layout);
        impl.showLoading("Loading");
        assertTrue(layout.isShowLoading());
        impl.dismissLoading();
        assertFalse(layout.isShowLoading());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    }
}

/*
 * Drives the add-family-member page against a StubServer, saving repeatedly as fields are filled.
 * save clears the static Utils.lastClickTime through reflection so that every tap counts, then
 * taps btn_save. Each refusal is read from the latest toast. The last save waits for the page to
 * finish, then checks RESULT_OK and the MemberFamily returned under KEY_FAMILY.
 */
package com.dradenix.newmember.familymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.member.R;
import com.dradenix.newmember.familymessage.ui.EditInfoActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Family member: the phone and the city are required, checked in that order; a full entry is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void save(EditInfoActivity activity) throws Exception {
        // lastClickTime is read and written with a null target, which works only because the field
        // is static. The reset therefore affects every page that checks it.
        java.lang.reflect.Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Setting it to 0 puts the last click far in the past, so a save tapped right after
        // another is not dropped.
        last.setLong(null, 0L);
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void requiredFieldsAreRefusedUntilFilledThenTheMemberIsAdded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                .putExtra(EditInfoActivity.KEY_TYPE, EditInfoActivity.TYPE_ADD)
                .putExtra(EditInfoActivity.KEY_RELATION, "Mum");
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        // A new entry opens with the time already set to 10:00.
        assertEquals("10:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        save(activity);
        // With every field empty, the first refusal is the one for the phone.
        assertEquals("请输入对方手机号", ShadowToast.getTextOfLatestToast());

        EditText phone = activity.findViewById(R.id.et_phone);
        // Five digits make the phone present but invalid, so the refusal changes to
        // newmember_phone_check.
        phone.setText("12345");
        save(activity);
        assertEquals(activity.getString(R.string.newmember_phone_check), ShadowToast.getTextOfLatestToast());

        // a pasted country code is dropped while the page is in front
        phone.setText("+8613800000001");
        // Read straight after setText with no looper idle, so the prefix is dropped during the
        // text change itself.
        assertEquals("13800000001", phone.getText().toString());
        save(activity);
        assertEquals("请选择对方地址", ShadowToast.getTextOfLatestToast());
        // A valid phone but no address still keeps the page open.
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.tv_address)).setText("Beijing");
        save(activity);
        // Polls up to 60 000 ms for the page to finish after the address is filled; assertTrue
        // below reports a timeout.
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MemberFamily family = (MemberFamily) shadowOf(activity).getResultIntent().getSerializableExtra(EditInfoActivity.KEY_FAMILY);
        // The intent carries no id, so f_id 31 comes from the save's answer. member_role echoes
        // the KEY_RELATION extra, and phone echoes the trimmed field.
        assertEquals(31, family.f_id);
        assertEquals("Mum", family.member_role);
        assertEquals("13800000001", family.phone);
    }
}

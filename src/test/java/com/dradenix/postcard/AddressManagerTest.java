/*
 * Tests the postcard address and coupon pages against a StubServer. waitFor here only pumps the
 * main looper for up to a minute and does not assert, so each caller checks the result itself. One
 * test lists the addresses, then edits an existing one and checks it comes back. Another fills a
 * new address in stages and reads the toast after each save. The last test lists coupons and
 * redeems with an empty code.
 */
package com.dradenix.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.Address;
import com.dradenix.postcard.ui.AddAddressActivity;
import com.dradenix.postcard.ui.AddressManagerActivity;
import com.dradenix.postcard.ui.CouponActivity;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Postcard: the address list comes from the server; an address is edited; empty fields are refused. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest {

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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 60 000 ms and returns quietly on timeout; the assertEquals
        // that follows reports the failure.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void addressesListAndAnEditComesBack() throws Exception {
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The list must hold exactly the two addresses the server returns.
        assertEquals(2, list.getAdapter().getItemCount());

        Address address = new Address();
        address.id = 2;
        address.name = "Han Meimei";
        address.phone = "13800000002";
        address.province = "Hainan";
        address.city = "Sanya";
        address.detail = "8 Bay Road";
        // "key_type" 1 opens the page with the given Address under KEY_ADDRESS; the new-address
        // test below passes 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)
                .putExtra("key_type", 1).putExtra(AddressManagerActivity.KEY_ADDRESS, address);
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_detail)).setText("10 Bay Road");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result keeps id 2 from the intent and carries the new detail, showing the edit
        // applies to that address.
        Address saved = (Address) shadowOf(edit).getResultIntent().getSerializableExtra(AddressManagerActivity.KEY_ADDRESS);
        assertEquals(2, saved.id);
        assertEquals("10 Bay Road", saved.detail);
    }

    @Test
    public void newAddressWithoutPhoneOrCityIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("key_type", 0);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("Li Lei");
        // Only a name is filled, so the phone is the first field refused.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.mj_postcard_phone_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) add.findViewById(R.id.et_detail)).setText("12 Central Street");
        add.findViewById(R.id.btn_save).performClick();
        // Phone and detail are filled but no city was picked, so the refusal moves to the city.
        assertEquals(add.getString(R.string.mj_postcard_city_empty), ShadowToast.getTextOfLatestToast());
        // Both refusals keep the page open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void emptyCouponCodeIsRefused() throws Exception {
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);
        // Waits for the coupon list to load, which must hold exactly two coupons.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // The convert tap with no code entered is refused at once with a toast.
        coupons.findViewById(R.id.tv_convert).performClick();
        assertEquals(coupons.getString(R.string.mj_postcard_coupon_not_null), ShadowToast.getTextOfLatestToast());
    }
}

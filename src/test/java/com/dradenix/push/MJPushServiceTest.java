/*
 * Checks that MJPushService turns an encrypted pushed message into a posted notification, posts
 * nothing for a message it should not show, and hands an app message on to MJPushIntentService.
 * Each test but the last builds its start intent with message(), whose "msg" extra is the JSON
 * encrypted by encrypt(). It then runs the service through deliver(), which reads back every
 * notification posted so far in the shadow NotificationManager.
 */
package com.dradenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;

import org.robolectric.RuntimeEnvironment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A pushed message handed to the push service ends as a posted notification; an app message
 * goes on to the app's own push service.
 */
@RunWith(RobolectricTestRunner.class)
public class MJPushServiceTest {

    /**
     * Encrypts with AES in ECB mode with PKCS5 padding under the 16 UTF-8 bytes of the key string,
     * then Base64-encodes with NO_WRAP so the extra holds no line breaks. The tests that expect a
     * notification pass only if the service decrypts with this same scheme and key.
     */
    static String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("valnozo-push-key".getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Builds the start intent for MJPushService: the encrypted JSON goes under "msg", with fixed
     * "cid" and "taskid" extras beside it.
     */
    static Intent message(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MJPushService.class);
        intent.putExtra("msg", encrypt(json));
        intent.putExtra("cid", "c1");
        intent.putExtra("taskid", "t1");
        return intent;
    }

    private List<Notification> deliver(Intent intent) {
        // create() then startCommand(0, 1), with flags 0 and start id 1, drives the service as a
        // first start would.
        Robolectric.buildService(MJPushService.class, intent).create().startCommand(0, 1);
        // Idling the main looper runs work the service posted there, so its notification is posted
        // before the manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The list holds every notification posted in this test so far, not only those of this
        // call, which is what lets the repeat test count across two deliveries.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushedMessagePostsNotification() throws Exception {
        // The JSON's title and content fields are expected as the notification's title and text
        // extras.
        List<Notification> posted = deliver(message("{\"title\":\"Rain\",\"content\":\"Rain at 3 pm\",\"url\":\"https://x.example/a\"}"));
        assertEquals(1, posted.size());
        assertEquals("Rain", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rain at 3 pm", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sameMessageTwiceShowsOnceWhenRepeatIsOne() throws Exception {
        String json = "{\"title\":\"Wind\",\"content\":\"Strong wind\",\"url\":\"u\",\"repeat\":1}";
        // The first delivery posts one notification. Since the second call returns the whole list,
        // a size of 1 shows that the second copy posted nothing.
        deliver(message(json));
        assertEquals(1, deliver(message(json)).size());
    }

    @Test
    public void expiredOrUndecryptableMessagesPostNothing() throws Exception {
        // The test expects an expire value of 1000 to mark the message as expired, so nothing is
        // posted.
        assertTrue(deliver(message("{\"title\":\"Old\",\"content\":\"c\",\"url\":\"u\",\"expire\":1000}")).isEmpty());
        Intent garbage = message("{}");
        // Replacing "msg" with text that is not Base64 of AES output leaves the service nothing it
        // can decrypt.
        garbage.putExtra("msg", "not encrypted");
        assertTrue(deliver(garbage).isEmpty());
    }

    @Test
    public void anAppMessageGoesToTheAppsOwnPushService() throws Exception {
        new ProcessPrefer().setGetPushLock(true);
        // the switch lives in a preference object made once per process, which an earlier test may have turned off
        SettingNotificationPrefer.getInstance().setNotificationStat(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, true);
        // initGeitui runs before the service starts. The message below goes in "pushParam" as
        // plain JSON, not encrypted in "msg".
        MJPushManager.initGeitui();
        String json = "{\"name\":\"short_forecast\",\"title\":\"Rain soon\",\"alert\":\"Rain in 20 minutes\",\"city_id\":101}";
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MJPushService.class, new Intent(context, MJPushService.class).putExtra("pushParam", json))
                .create().startCommand(0, 1);
        // getNextStartedService returns the earliest startService intent the shadow application
        // recorded. The service must pass the JSON string on unchanged under the same "pushParam"
        // key.
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MJPushIntentService.class.getName(), handed.getComponent().getClassName());
        assertEquals(json, handed.getStringExtra("pushParam"));
    }
}

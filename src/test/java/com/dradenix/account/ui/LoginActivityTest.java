package com.dradenix.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.tool.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import moji.com.mjweather.R;

/** J26: sign in through the account server, see the user, sign out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One user record: alice / secret.
        server.createContext("/uc.api.weather-app.example/json/account/login", exchange -> {
            JSONObject params;
            try {
                params = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("params");
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            boolean ok = "alice".equals(params.optString("login_name"))
                    && MD5Util.encryptToMD5("secret").equals(params.optString("login_pwd"));
            String body = ok ? "{\"rc\":{\"c\":0},\"sns_id\":\"1001\",\"access_token\":\"t1\",\"nick\":\"Alice\"}"
                    : "{\"rc\":{\"c\":401,\"p\":\"wrong password\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("mj.server", "http://127.0.0.1:" + server.getAddress().getPort());
        AccountProvider.getInstance().logout();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("mj.server");
    }

    private ActivityController<LoginActivity> signIn(String name, String password) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountProvider.getInstance().openLoginActivityForResult(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
        // the answer arrives on the main thread; the button is off until then
        for (int i = 0; i < 200 && !activity.isFinishing() && !activity.findViewById(R.id.login_submit).isEnabled(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void signInShowsUserThenSignOut() throws Exception {
        ActivityController<LoginActivity> controller = signIn("alice", "secret");
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(AccountProvider.getInstance().isLogin());
        assertEquals("1001", AccountProvider.getInstance().getSnsId());
        assertEquals("Alice", AccountProvider.getInstance().getCurrentUserInfo().nick);
        AccountProvider.getInstance().logout();
        assertFalse(AccountProvider.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordKeepsSignedOut() throws Exception {
        ActivityController<LoginActivity> controller = signIn("alice", "nope");
        assertFalse(controller.get().isFinishing());
        assertFalse(AccountProvider.getInstance().isLogin());
    }
}

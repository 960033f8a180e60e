/*
 * Gives all test classes one shop server for the whole JVM and points the app at it through the
 * xiaogangsale.host property. Before each test the server is reset and the app's static login flag
 * is cleared. Tests then set members up by posting straight to the server's /front/ forms and
 * drive activities. They poll with waitFor, which idles the main looper so that callbacks posted
 * there by background requests can run. The other helpers read what Robolectric's shadows
 * recorded.
 */
package com.valsazo.xiaogangsale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsazo.xiaogangsale.adapter.CommonAdapter;
import com.valsazo.xiaogangsale.manager.UserInfoManager;
import com.valsazo.xiaogangsale.network.bean.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app against the stand-in shop server, started once on a loopback port; a host set
 * beforehand (-Dxiaogangsale.host) is kept, so the start can run against a server of one's own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected static ShopServer server;

    static {
        try {
            // The port is read back through server.port(). post() below always targets this local
            // port, even when xiaogangsale.host names another server.
            server = ShopServer.start(0);
        } catch (java.io.IOException e) {
            // If the server cannot start, the class fails to initialize and every test in it
            // errors.
            throw new ExceptionInInitializerError(e);
        }
        if (System.getProperty("xiaogangsale.host") == null) {
            System.setProperty("xiaogangsale.host", "http://127.0.0.1:" + server.port());
        }
    }

    @Before
    public void resetServer() {
        server.reset();
        // onLine is static and would carry one test's login into the next; signIn sets it again.
        UserInfoManager.onLine = false;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first on each pass lets callbacks that background requests posted to the main
            // looper run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a form to the stand-in server, as the app does, and answers the parsed JSON. */
    protected static JsonObject post(String path, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + server.port() + "/front/" + path).openConnection();
            conn.setDoOutput(true);
            // Writing a body makes HttpURLConnection send a POST. The form is not URL-encoded, so
            // values go out as raw UTF-8 bytes.
            conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // A status of 400 or more makes getInputStream throw IOException, which is reported as
            // an AssertionError.
            return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a member on the server with the code it sends to the mobile. */
    protected static void register(String mobile, String pwd) {
        String code = post("member/getValidateCode.do", "mobile=" + mobile).get("data").getAsString();
        // Nicknames are "nick" plus the mobile, e.g. nick13800000043, which the tests assert.
        post("member/register.do", "mobile=" + mobile + "&pwd=" + pwd + "&nickName=nick" + mobile + "&validateCode=" + code);
    }

    /** Registers a member on the server and keeps it in the app as logged in. */
    protected static UserInfo signIn(String mobile) {
        register(mobile, "secret");
        JsonObject user = post("member/login.do", "loginName=" + mobile + "&pwd=secret&fromType=0")
                .getAsJsonObject("data");
        UserInfo info = new Gson().fromJson(user, UserInfo.class);
        UserInfoManager.saveUserInfo(RuntimeEnvironment.getApplication(), info);
        UserInfoManager.onLine = true;
        return info;
    }

    /** A private field of the app's own code, for state no view shows. */
    protected static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, so a field declared in a
            // superclass is not found.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows an adapter view shows, past the header rows pull-to-refresh adds; null before any. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Any adapter that is not a CommonAdapter throws ClassCastException here.
        return adapter == null ? null : ((CommonAdapter<T>) adapter).getmData();
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one,
        // then null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

package com.valsazo.xiaogangsale;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valsazo.xiaogangsale.manager.UserInfoManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Runs the app against the stand-in shop server, started once on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected static ShopServer server;

    static {
        try {
            server = ShopServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("xiaogangsale.host", "http://127.0.0.1:" + server.port());
    }

    @Before
    public void resetServer() {
        server.reset();
        UserInfoManager.onLine = false;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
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

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

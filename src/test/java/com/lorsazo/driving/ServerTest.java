package com.lorsazo.driving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorsazo.driving.Models.ResultModels.LoginResultModel;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.LoginApiCalls;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * Base of the tests that run the app against the stand-in backend: a fresh server on 127.0.0.1
 * for each test, the app's settings pointed at it, and a way to wait for the HTTP answers.
 */
public abstract class ServerTest {
    /** The seeded user of backend-seed.json. */
    protected static final String PHONE = "081234567890";
    protected static final String PASSWORD = "secret123";

    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("driving.api.url", server.url());
        System.setProperty("driving.directions.url", server.url() + "directions/json");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a session for the seeded user the way Login does after the server accepts it. */
    protected void logIn() throws Exception {
        LoginResultModel result = RetrofitInstance.getNetworkInstance().create(LoginApiCalls.class)
                .login(PHONE, PASSWORD).execute().body();
        PreferenceUtils.setApiToken(app, result.getUserToken());
        PreferenceUtils.setUser(app, new Gson().toJson(result.getUser()));
    }
}

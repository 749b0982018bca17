/*
 * Calls RetrofitResponseHandler's two Retrofit callbacks, onResponse and onFailure, directly, with
 * hand-built responses and a null Call. A subclass records which of the handler's hooks run as a
 * result. The four cases are a 2xx response with a body, a 2xx response with a null body, an error
 * status, and a transport failure. The error case also checks the toast left behind by the base
 * onResponseUnsuccessful.
 */
package com.lorsazo.driving.Utils.Networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorsazo.driving.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Each branch of RetrofitResponseHandler, once.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitResponseHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records which callback ran and with what.
     */
    private class Recorder extends RetrofitResponseHandler<String> {
        /**
         * Each field keeps its default unless the matching hook runs, so null or false means that
         * hook was never called.
         */
        String success;
        Throwable failure;
        boolean unsuccessful;

        Recorder() {
            // The base constructor takes a Context; the Robolectric application is passed, and the
            // error path's toast is later read from it.
            super(context);
        }

        @Override
        public void onCallSuccess(String response) {
            success = response;
        }

        @Override
        public void onFailed(Throwable error) {
            failure = error;
        }

        @Override
        public void onResponseUnsuccessful(Response<String> response) {
            unsuccessful = true;
            // Calls through to the base implementation so that whatever the base class does on an
            // error status still happens; the 404 test depends on its toast.
            super.onResponseUnsuccessful(response);
        }
    }

    @Test
    public void successWithBodyGoesToOnCallSuccess() {
        Recorder handler = new Recorder();
        // The Call argument is null in every test here, so these paths can only be reading the
        // Response.
        handler.onResponse(null, Response.success("ok"));
        assertEquals("ok", handler.success);
        assertNull(handler.failure);
    }

    @Test
    public void successWithoutBodyGoesToOnFailed() {
        Recorder handler = new Recorder();
        // A success status whose body is null must not reach onCallSuccess. It ends in onFailed,
        // and onResponseUnsuccessful is not called.
        handler.onResponse(null, Response.success((String) null));
        assertNull(handler.success);
        assertNotNull(handler.failure);
        assertFalse(handler.unsuccessful);
    }

    @Test
    public void errorCodeGoesToOnResponseUnsuccessfulThenOnFailed() {
        Recorder handler = new Recorder();
        ResponseBody body = ResponseBody.create(MediaType.get("application/json"), "{\"message\":\"not found\"}");
        // A 404 with a JSON error body; the failure that reaches onFailed must be an HttpException
        // carrying that same code.
        handler.onResponse(null, Response.<String>error(404, body));
        assertTrue(handler.unsuccessful);
        assertNull(handler.success);
        assertTrue(handler.failure instanceof HttpException);
        assertEquals(404, ((HttpException) handler.failure).code());
        assertEquals(context.getString(R.string.an_error_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureGoesToOnFailed() {
        Recorder handler = new Recorder();
        IOException error = new IOException("offline");
        handler.onFailure(null, error);
        // The very same IOException instance is passed on to onFailed, not wrapped in another
        // exception.
        assertSame(error, handler.failure);
        assertNull(handler.success);
    }
}

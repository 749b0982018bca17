package com.lorsazo.driving.Utils.Networking;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lorsazo.driving.R;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Callback that splits a Retrofit answer: a 2xx answer with a body goes to onCallSuccess; an
 * empty 2xx answer, an error code or a failed call ends in onFailed. An error code also shows
 * the generic error toast.
 */
public abstract class RetrofitResponseHandler<T> implements Callback<T> {
    private static final String TAG = RetrofitResponseHandler.class.getSimpleName();

    /**
     * Used only for the error toast.
     */
    private final Context context;

    public RetrofitResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * Always gets a non-null body.
     */
    public abstract void onCallSuccess(T response);

    /**
     * Gets an Exception for an empty body, an HttpException for an error code, or the call's own
     * throwable.
     */
    public abstract void onFailed(Throwable error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Successful means a code from 200 to 299.
        if (response.isSuccessful())
            onResponseSuccessful(response);
        else
            onResponseUnsuccessful(response);
    }

    /**
     * A null body (e.g. a Void call) goes to onFailed; callers expecting no body override this.
     */
    public void onResponseSuccessful(Response<T> response) {
        T body = response.body();
        // E.g. a 204 answer, which has no body.
        if (body == null)
            onFailed(new Exception("Response " + response.code() + " has no body"));
        else
            onCallSuccess(body);
    }

    public void onResponseUnsuccessful(Response<T> response) {
        // A toast needs a looper thread. Clients from RetrofitInstance deliver callbacks on the
        // main thread.
        Toast.makeText(context, context.getResources().getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show();
        // This consumes the error body, so code in onFailed cannot read it again from the
        // HttpException.
        printErrorMessage(response);
        onFailed(new HttpException(response));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network errors, cancellations and conversion failures end here without a toast.
        Log.e(TAG, "onFailure: ", t);
        onFailed(t);
    }

    /**
     * Logs code, message and error body; the error body is consumed.
     */
    protected void printErrorMessage(Response<?> response) {
        String errorBody = null;
        ResponseBody body = response.errorBody();
        if (body != null) {
            try {
                errorBody = body.string();
            } catch (IOException e) {
                Log.e(TAG, "printErrorMessage: cannot read error body", e);
            }
        }
        // errorBody is null when the answer has none or it could not be read.
        Log.e(TAG, "printErrorMessage: code " + response.code() + " message " + response.message() + " body " + errorBody);
    }
}

/*
 * Turns failures from the data layer into feedback for the user. handle sorts a Throwable by type:
 * connection, request and model-conversion errors, and any other type, produce a failure toast. A
 * ResponseException is routed by HTTP status and by the code field of its JSON body, parsed into a
 * Result. Some status and code pairs open a dialog on the top activity, either instead of or as
 * well as the toast from showResponseExceptionError. A 401 logs the user out through
 * LoginScheduler and notifies the optional callback.
 */
package com.u17173.game.operation.data.exception;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.u17173.game.operation.ActivityStack;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.user.MessageDialog;
import com.u17173.game.operation.user.page.RealNameAuthDialog;
import com.u17173.game.operation.user.page.account.delete.DeleteAccountDialog;
import com.u17173.game.operation.user.page.base.TokenInvalidCallback;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataServiceExceptionHandler {
    /**
     * Reads errors.key from a JSON error body. It returns null when the body is not JSON or has no
     * errors object, and an empty string when errors has no key, so callers must check for empty
     * and not only for null.
     */
    public static String getDeleteAccountKey(String responseExceptionError) {
        String key = null;

        G17173Logger.getInstance().d("Fuck", responseExceptionError);
        try {
            JSONObject jsonObject = new JSONObject(responseExceptionError);
            JSONObject jsonError = jsonObject.optJSONObject("errors");

            if (jsonError != null) {
                key = jsonError.optString("key");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Returns the parsed body's message, or null when the body cannot be converted or the message
     * is empty. The fallback through getResult parses the same body again and reaches the same
     * message.
     */
    @Nullable
    public static String getResponseExceptionMessage(ResponseException e) {
        try {
            Result result = EasyJson.toModel(e.getError(), Result.class);
            if (StringUtil.isNotEmpty(result.message)) {
                return result.message;
            }
        } catch (ModelConvertException e1) {
            e1.printStackTrace();
        }

        Result result = getResult(e);
        return result == null ? null :
                StringUtil.isEmpty(result.message) ?
                        null : result.message;

    }

    /**
     * Returns null when the body cannot be converted; conversion failures are printed, not thrown.
     */
    @Nullable
    public static Result getResult(ResponseException e) {
        Result result = null;
        try {
            result = EasyJson.toModel(e.getError(), Result.class);
        } catch (ModelConvertException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public static void handle(Throwable e) {
        handle(e, null);
    }

    /**
     * callback may be null, and it is used only for a 401.
     */
    public static void handle(Throwable e, TokenInvalidCallback callback) {
        if (e instanceof HttpConnectionException) {
            G17173Toast.getInstance().showFail("");
        } else if (e instanceof RequestException) {
            RequestException e1 = (RequestException) e;
            G17173Toast.getInstance().showFail("" + e1.getMessage());
        } else if (e instanceof com.u17173.http.exception.ModelConvertException) {
            G17173Toast.getInstance().showFail("");
        } else if (e instanceof ResponseException) {
            ResponseException e1 = (ResponseException) e;

            Result result = getResult(e1);

            switch (e1.getCode()) {
                // After logout, a 401 breaks out to the toast below.
                case 401:
                    onTokenInvalid(callback);
                    break;
                case 403:
                    if (result == null) break;

                    // For codes 11000 to 11002 a message dialog replaces the toast. The method
                    // returns even when there is no top activity, so nothing is shown in that
                    // case.
                    switch (result.code) {
                        case 11000:
                        case 11001:
                        case 11002:
                            Activity activity = ActivityStack.getInstance().getTopActivity();
                            if (activity != null) {
                                MessageDialog.create(activity, result.message).show();
                            }
                            return;
                    }
                    break;

                // A 422 with code 30000 shows a cancelable real-name dialog and then still falls
                // through to the toast.
                case 422:

                    if (result == null) break;

                    if (result.code == 30000) {
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        if (activity != null) {
                            RealNameAuthDialog dialog = RealNameAuthDialog.create(activity, 4);
                            dialog.setCancelable(true);
                            dialog.show();
                        }

                    }

                    // Shows the delete-account dialog only when there is a top activity and the
                    // body has a non-empty errors.key; in every other case the toast is shown.
                    if (result.code == -42286) {
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        if (activity != null) {
                            String deleteAccountKey = DataServiceExceptionHandler.getDeleteAccountKey(e1.getError());

                            G17173Logger.getInstance().d("Fuck", deleteAccountKey);
                            if (StringUtil.isNotEmpty(deleteAccountKey)) {
                                DeleteAccountDialog dialog = DeleteAccountDialog.create(activity, deleteAccountKey);
                                dialog.show();
                                return;
                            }
                        }
                    }

                    break;
            }

            // Reached for any status without an early return, including when the body could not be
            // converted into a Result.
            showResponseExceptionError(e1);
        } else {
            G17173Toast.getInstance().showFail("");
        }
    }

    private static void onTokenInvalid(@Nullable TokenInvalidCallback callback) {
        LoginScheduler.logout();
        if (callback != null) {
            callback.onTokenInvalid();
        }
    }

    /**
     * Uses the HTTP status as the toast text, for example "422", when the body is empty or yields
     * no message.
     */
    public static void showResponseExceptionError(ResponseException e) {
        if (StringUtil.isEmpty(e.getError())) {
            G17173Toast.getInstance().showFail("" + e.getCode());
        } else {
            String message = getResponseExceptionMessage(e);
            if (StringUtil.isEmpty(message)) {
                G17173Toast.getInstance().showFail("" + e.getCode());
            } else {
                G17173Toast.getInstance().showFail(message);
            }
        }
    }
}

/*
 * Drives Google Sign-In for an activity. init builds a shared client that asks for an ID token and
 * the email. Login stores the listener and launches the sign-in intent with a fixed request code.
 * The host activity must forward its onActivityResult calls here so the result reaches that
 * listener. init must run before Login, because Login dereferences the static client, and since
 * the listener is static a second Login replaces the pending one.
 */
package com.briteto.roamtool.googleapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.briteto.roamtool.R;

public class GoogleUtil {
    private static final String TAG = "GoogleUtil";

    public interface OnGoogleListener {
        void onSucc(String user, String id);

        void onFail();
    }

    /**
     * Static so that Login can reach it; it stays null until init runs.
     */
    public static GoogleSignInClient mGoogleSignInClient = null;
    /**
     * 在初始化的时候就去拿到webopclient key
     *
     * @param mActivity
     */
    public static void init(Activity mActivity) {
        GoogleSignInOptions signInOptions= new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, signInOptions);
    }

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores every other code, so
     * results for the host's other requests pass through untouched.
     */
    private static final int RC_SIGN_IN = 123;
    /**
     * Held from Login until the result arrives; only the most recent caller is notified.
     */
    private static OnGoogleListener mListener;

    /**
     * 调用onActivityResult
     *
     * @param req
     * @param res
     * @param data
     */
    public static void onActivityResult(int req, int res, Intent data) {
        if (req == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException for a failed or cancelled sign-in, which routes to
                // onFail instead of onSucc.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "GoogleSignInAccount:" + account.getId());
                Log.d(TAG, "GoogleSignInAccount getIdToken:" + (account.getIdToken() != null));
                Log.d(TAG, "GoogleSignInAccount all:" + account.toString());
                if (mListener != null) {
                    mListener.onSucc(account.getId(), account.getIdToken());
                }
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                if (mListener != null) {
                    mListener.onFail();
                }
            }
        }
    }

    /**
     * 获取code
     *
     * @param listener
     */
    public static void Login(Activity mActivity, OnGoogleListener listener) {
        mListener = listener;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}

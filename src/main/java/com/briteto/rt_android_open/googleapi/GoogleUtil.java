package com.briteto.rt_android_open.googleapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.miretix.util.LogUtil;
import com.briteto.rt_android_open.R;

/**
 * Holds one sign-in flow in static state. init must run before Login, and results reach the
 * listener only if the hosting activity forwards its onActivityResult here.
 */
public class GoogleUtil {
    private static final String TAG = "GoogleUtil";
    /**
     * Must match the code used in Login. Results carrying any other code are ignored.
     */
    private static final int RC_SIGN_IN = 123;
    /**
     * Only the latest listener is kept. A second Login before the first result arrives replaces
     * it, so the earlier caller gets no callback.
     */
    private static OnGoogleListener mListener;

    public static GoogleSignInClient mGoogleSignInClient;

    public static void init(Activity activity){
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "GoogleSignInAccount:" + account.getId());
                // Logs only whether an ID token is present, not its value.
                Log.d(TAG, "GoogleSignInAccount getIdToken:" + (account.getIdToken() != null ? "***" : "null"));
                Log.d(TAG, "GoogleSignInAccount all:" + account.toString());


                if(mListener!=null){
                    mListener.onSucc(account.getId(),account.getIdToken());
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.

                LogUtil.d("Google sign in failed: " + e.toString());
                Log.w(TAG, "Google sign in failed", e);

                if(mListener!=null){
                    mListener.onFail();
                }
            }
        }
    }

    public static void Login(Activity activity,OnGoogleListener listener) {
        mListener = listener;

        // mGoogleSignInClient stays null until init runs, so calling Login first throws
        // NullPointerException.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public interface OnGoogleListener{
        void onSucc(String userId,String idToken);
        void onFail();
    }
}

/*
 * Posts the bitmap held in photoBitmap to Facebook with a caption, then leaves the screen once the
 * share succeeds, is cancelled or fails. A tap on the post button runs postPhoto, then tryPost,
 * which marks a publish as pending and runs handlePendingAction, which calls sharePhoto.
 * sharePhoto shows the share dialog when the SDK can display one. Otherwise it shares through
 * ShareApi if the token already has publish permission, or it starts a login for that permission
 * and leaves the publish pending. The login callback and the profile tracker both retry the
 * pending publish, and pendingAction is saved across recreation. Results only arrive if
 * onActivityResult forwards them to callbackManager.
 */
package com.quarerix.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.quarerix.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseActivity;

public class ShareOnFb extends BaseActivity {

    /**
     * Read only when sharePhoto builds the photo, so it must hold the image before the user posts.
     */
    public static Bitmap photoBitmap;

    /**
     * Permission name that hasPublishPermission looks for on the token and that the login request
     * asks for.
     */
    private static final String publishPermission = "publish_actions";

    private static final int ACTION_NONE = 0;
    private static final int ACTION_PUBLISH = 1;

    /**
     * Bound to the main looper, so the permission-denied dialog is built on the UI thread
     * whichever thread the login callback runs on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bundle key under which pendingAction survives activity recreation, for example during the
     * login round trip.
     */
    private final String pendingActionKey = "com.quarerix.main.fb.pendingAction";

    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private ShareDialog shareDialog;
    /**
     * Shared by the share dialog and the ShareApi path, so both end the same way: every outcome
     * calls onBackPressed and closes the screen.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            handleShareResult(result);
            onBackPressed();
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
            onBackPressed();
        }

        @Override
        public void onError(FacebookException error) {
            Crashlytics.logException(error);
            Toast.makeText(ShareOnFb.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

        public void handleShareResult(Sharer.Result result) {
            if (result.getPostId() != null) {
                getString(R.string.alertmsg_fb_post_success);
            }
        }
    };
    /**
     * ACTION_PUBLISH means a share is waiting for a login to grant publish permission.
     */
    private int pendingAction = ACTION_NONE;

    private ProfilePictureView profilePicture;
    private TextView greetingView;
    private EditText captionInput;
    private Button postButton;

    private boolean canShowShareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The login and share-dialog callbacks both register on this one manager, which only
        // dispatches what onActivityResult passes to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    // After a successful login, the publish that was waiting on it is retried
                    // before the UI refreshes.
                    public void handleLoginResult(LoginResult loginResult) {
                        handlePendingAction();
                        updateUi();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login while a publish waited counts as denial, and clearing
                        // the flag stops a later profile change from retrying it.
                        if (pendingAction != ACTION_NONE) {
                            showPermissionDeniedDialog();
                            pendingAction = ACTION_NONE;
                        }
                        updateUi();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Only authorization failures are treated as denial; any other error
                        // leaves pendingAction as it was.
                        if (pendingAction != ACTION_NONE
                                && exception instanceof FacebookAuthorizationException) {
                            showPermissionDeniedDialog();
                            pendingAction = ACTION_NONE;
                        }
                        updateUi();
                    }

                    private void showPermissionDeniedDialog() {
                        // Failures while building or showing the dialog are swallowed; pressing OK
                        // closes the screen.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new AlertDialog.Builder(ShareOnFb.this).setTitle("Cancelled")
                                            .setMessage("Permission not granted")
                                            .setPositiveButton(R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            onBackPressed();
                                                        }
                                                    }).show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Restores a publish that was pending when the activity was destroyed, so a login that
        // finishes afterwards still retries it.
        if (savedInstanceState != null) {
            pendingAction = savedInstanceState.getInt(pendingActionKey);
        }

        setContentView(R.layout.main_shareonfb);

        LoginButton loginButton = findViewById(R.id.login_button);

        // The tracker reacts when login changes the current profile. Because handlePendingAction
        // clears the flag before sharing, only the first of this listener and the login callback
        // actually shares.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                updateUi();
                handlePendingAction();
            }
        };

        profilePicture = findViewById(R.id.profilePicture);
        greetingView = findViewById(R.id.greeting);
        captionInput = findViewById(R.id.pic_caption);
        postButton = findViewById(R.id.postPhotoButton);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen stays for the share dialog or login; the share's outcome leaves it.
                postPhoto();
            }
        });

        Button cancelButton = findViewById(R.id.cancelPhotoButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Decides the whole posting path: true means the share dialog is used and posting works
        // without a login; false means ShareApi with publish permission.
        canShowShareDialog = ShareDialog.canShow(SharePhotoContent.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(pendingActionKey, pendingAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, neither the login callback nor the share callback would ever fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops profile-change callbacks once the activity is gone.
        profileTracker.stopTracking();
    }

    private void updateUi() {
        try {
            // The user counts as logged in whenever a current token exists.
            boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
            postButton.setEnabled(enableButtons || canShowShareDialog);

            Profile profile = Profile.getCurrentProfile();
            // Logged in: the button is shown, and the caption field is visible only on the
            // ShareApi path, where it supplies the caption. Logged out: the button is removed from
            // the layout even if the dialog is available, and a login prompt is shown.
            if (enableButtons) {
                postButton.setVisibility(View.VISIBLE);
                if (profile != null) {
                    profilePicture.setProfileId(profile.getId());
                    greetingView.setText(String.format(getResources().getString(R.string.alertmsg_fb_welcome),
                            profile.getFirstName()));
                } else {
                    profilePicture.setProfileId(null);
                    greetingView.setText(null);
                }

                if (canShowShareDialog) {
                    captionInput.setVisibility(View.INVISIBLE);
                } else {
                    captionInput.setVisibility(View.VISIBLE);
                }
            } else {
                greetingView.setText(R.string.alertmsg_fb_login);
                captionInput.setVisibility(View.INVISIBLE);
                postButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void handlePendingAction() {
        // The flag is cleared before acting, so if sharePhoto sets ACTION_PUBLISH again while
        // starting a login, that new value survives for the retry.
        int previouslyPendingAction = pendingAction;
        pendingAction = ACTION_NONE;

        switch (previouslyPendingAction) {
            case ACTION_NONE:
                break;
            case ACTION_PUBLISH:
                try {
                    // Share failures are logged rather than thrown, so a login or profile callback
                    // never crashes.
                    sharePhoto();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                break;
        }
    }

    private void postPhoto() {
        try {
            // Example: no token and the dialog is available, so allowNoToken is true and the share
            // proceeds through the dialog.
            tryPost(canShowShareDialog);
        } catch (UnsupportedOperationException e) {
            try {
                Toast.makeText(this, "This operation is not supported in your device", Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
            }
            onBackPressed();
        }
    }

    private void sharePhoto() {
        String caption = captionInput.getText().toString();
        // An empty caption falls back to the default text; the app's full-post text is appended in
        // every case.
        if (TextUtils.isEmpty(caption))
            caption = "My Quarerix creation :)";

        caption += getString(R.string.fb_fullpost_msg);

        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setCaption(caption)
                .setBitmap(photoBitmap)
                .build();
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(sharePhoto);

        SharePhotoContent sharePhotoContent =
                new SharePhotoContent.Builder().setPhotos(photos)
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag("#quarerixApp").setHashtag("#AndroidApp")
                                .build()).build();

        // Without the share dialog, posting needs the publish permission; ask for it and retry after login
        if (canShowShareDialog) {
            // The dialog reports its outcome through shareCallback, registered on shareDialog in
            // onCreate.
            shareDialog.show(sharePhotoContent);
        } else if (hasPublishPermission()) {
            ShareApi.share(sharePhotoContent, shareCallback);
        } else {
            // Marks the publish as pending so that the login result, or the profile change it
            // causes, runs sharePhoto again.
            pendingAction = ACTION_PUBLISH;
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(publishPermission));
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // False when there is no token or the token lacks the publish permission.
        return accessToken != null && accessToken.getPermissions().contains(publishPermission);
    }

    private void tryPost(boolean allowNoToken) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Nothing happens when there is neither a token nor a share dialog.
        if (accessToken != null || allowNoToken) {
            pendingAction = ACTION_PUBLISH;
            handlePendingAction();
        }
    }
}

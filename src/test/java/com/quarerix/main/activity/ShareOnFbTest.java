/*
 * Checks the sharing screen as a user signs in, writes a caption and posts a photo. A tap on the
 * login button leaves a current profile and access token, after which the greeting names the user
 * and the caption field and post button appear. Posting goes through ShareApi when no Facebook app
 * package is installed, and through ShareDialog when one is. Each records the content it was given
 * in a static field that the tests read back.
 */
package com.quarerix.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.quarerix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareOnFbTest {

    @Before
    public void signedOut() {
        // The token, profile and share records are static and would carry over, so every test
        // starts signed out with both records empty.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        ShareApi.shared = null;
        ShareDialog.shown = null;
        // The bitmap to post is set statically before the activity starts; assertPosted checks
        // that this exact instance reached the photo.
        ShareOnFb.photoBitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
    }

    private static ShareOnFb signedIn() {
        ShareOnFb activity = Robolectric.buildActivity(ShareOnFb.class).setup().get();
        // The tests rely on the current profile and token this click leaves behind.
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    private static void assertPosted(SharePhotoContent content, String caption) {
        SharePhoto photo = content.getPhotos().get(0);
        assertSame(ShareOnFb.photoBitmap, photo.getBitmap());
        // The posted caption is the typed or default text with the fb_fullpost_msg string
        // appended.
        assertEquals(caption + RuntimeEnvironment.getApplication().getString(R.string.fb_fullpost_msg), photo.getCaption());
        assertEquals("#AndroidApp", content.getShareHashtag().getHashtag());
    }

    @Test
    public void signingInWelcomesTheUserAndShowsPost() {
        ShareOnFb activity = Robolectric.buildActivity(ShareOnFb.class).setup().get();
        TextView greeting = activity.findViewById(R.id.greeting);
        assertEquals(activity.getString(R.string.alertmsg_fb_login), greeting.getText().toString());
        // Before sign-in the caption field is only invisible, keeping its space, while the post
        // button is gone.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pic_caption).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.postPhotoButton).getVisibility());

        activity.findViewById(R.id.login_button).performClick();
        assertEquals(String.format(activity.getString(R.string.alertmsg_fb_welcome),
                Profile.getCurrentProfile().getFirstName()), greeting.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postPhotoButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pic_caption).getVisibility());
    }

    @Test
    public void postAsksForThePublishPermissionThenShares() {
        ShareOnFb activity = signedIn();
        ((EditText) activity.findViewById(R.id.pic_caption)).setText("Sunset");
        activity.findViewById(R.id.postPhotoButton).performClick();
        // The first post is preceded by a request that adds publish_actions to the current token.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        assertPosted(ShareApi.shared, "Sunset");
        // A successful post also closes the screen.
        assertTrue(activity.isFinishing());

        // Now with the permission and an empty caption: the default caption.
        activity = Robolectric.buildActivity(ShareOnFb.class).setup().get();
        // The token still holds publish_actions from the first post; with the caption left empty,
        // the default text is posted.
        activity.findViewById(R.id.postPhotoButton).performClick();
        assertPosted(ShareApi.shared, "My Quarerix creation :)");
    }

    @Test
    public void withTheFacebookAppPostGoesThroughTheDialog() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        ShareOnFb activity = signedIn();
        // With the app installed the caption field stays hidden after sign-in, so the dialog post
        // uses the default caption.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pic_caption).getVisibility());
        activity.findViewById(R.id.postPhotoButton).performClick();
        assertPosted(ShareDialog.shown, "My Quarerix creation :)");
        // The direct share path stays unused when the dialog is taken.
        assertNull(ShareApi.shared);
    }

    @Test
    public void cancelLeavesTheScreen() {
        ShareOnFb activity = Robolectric.buildActivity(ShareOnFb.class).setup().get();
        activity.findViewById(R.id.cancelPhotoButton).performClick();
        assertTrue(activity.isFinishing());
    }
}

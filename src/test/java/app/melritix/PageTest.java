/*
 * Checks the WebChromeClient the activity installs: how it answers a page's permission request,
 * how a file input reaches the system picker, and that the bridge opens battery settings. The
 * tests take the client from Robolectric's WebView shadow and call it directly, since no page
 * runs. Ask records each answer as a comma-joined grant or the word "denied". The file-chooser
 * test relies on ShadowFileChooserParams to turn the picker's result intent into a Uri array.
 */
package app.melritix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /** A page's permission request that remembers its answer. */
    static final class Ask extends PermissionRequest {
        /**
         * answer stays null until grant or deny is called, so null means the request is still
         * held.
         */
        final String origin; final String[] resources; String answer;
        Ask(String origin, String... resources) { this.origin = origin; this.resources = resources; }
        @Override public Uri getOrigin() { return Uri.parse(origin); }
        @Override public String[] getResources() { return resources; }
        /**
         * Joining with commas lets a test compare a multi-resource grant as one string.
         */
        @Override public void grant(String[] granted) { answer = String.join(",", granted); }
        @Override public void deny() { answer = "denied"; }
    }

    @Test
    public void pageMicrophoneIsForOurOriginAndAudioOnly() {
        Reader r = new Reader();
        WebChromeClient chrome = shadowOf(r.web).getWebChromeClient();
        Ask other = new Ask("https://other.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        Ask video = new Ask("https://player.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        Ask ours = new Ask("https://player.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        // A request from another origin is refused whatever it asks for, and video alone from the
        // player origin is refused too.
        chrome.onPermissionRequest(other);
        chrome.onPermissionRequest(video);
        // The audio-and-video request from the player origin is held while the activity asks for
        // RECORD_AUDIO with request code 4104.
        chrome.onPermissionRequest(ours);
        assertEquals("denied", other.answer);
        assertEquals("denied", video.answer);
        assertEquals(4104, shadowOf(r.activity).getLastRequestedPermission().requestCode);
        // Once the runtime permission is granted, the held request is granted audio capture only,
        // with video dropped.
        r.activity.onRequestPermissionsResult(4104, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PermissionRequest.RESOURCE_AUDIO_CAPTURE, ours.answer);

        // With RECORD_AUDIO already granted, an audio request is answered at once without asking
        // again.
        shadowOf(Reader.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Ask held = new Ask("https://player.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome.onPermissionRequest(held);
        assertEquals(PermissionRequest.RESOURCE_AUDIO_CAPTURE, held.answer);
    }

    @Test
    public void fileInputOpensThePickerAndGetsTheChosenFile() {
        Reader r = new Reader();
        WebChromeClient chrome = shadowOf(r.web).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>(), second = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"text/plain"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("text/plain"); }
        };
        // Each callback stores what it is handed, so a null entry shows a chooser that was
        // cancelled.
        ValueCallback<Uri[]> one = first::add, two = second::add;
        chrome.onShowFileChooser(r.web, one, params);
        // Opening a second chooser cancels the first with null; only the second receives the
        // chosen file.
        chrome.onShowFileChooser(r.web, two, params);
        assertNull(first.get(0));
        Intent picker = shadowOf(r.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri file = Uri.parse("content://files/moby.txt");
        // The result passes through ShadowFileChooserParams.parseResult, which gives a one-element
        // array for RESULT_OK with data.
        shadowOf(r.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, second.get(0));
    }

    @Test
    public void batterySettingsOpensTheSettingsScreen() {
        Reader r = new Reader();
        // The bridge call takes effect only after the main looper runs, so idle comes before the
        // started activity is read.
        r.bridge.batterySettings();
        Reader.idle();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS",
                shadowOf(r.activity).getNextStartedActivity().getAction());
    }
}

/*
 * Drives the chat's audio recorder, the camera video capture and the media rows under Robolectric,
 * and feeds in fake media through the shadow metadata retriever, the shadow media player and the
 * activity-result queue. It then checks what the backend stored by downloading it back over HTTP.
 * The create listener set in watchPlayers keeps hold of the MediaPlayer the app builds, so
 * assertPlaying can check its data source and state. Both record and shoot write CLIP to the path
 * the app chose and register its length before the app reads it, so that registration has to come
 * before the stop tap or before the result is delivered.
 */
package com.belnerix.morneau.mymigo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.ChatMainActivity;
import com.belnerix.morneau.mymigo.activities.PlayVideoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatMediaTest extends ChatHarness {

    /**
     * Fixed bytes that are written as every recorded or captured file and sent by the counsellor,
     * so uploads and downloads can be compared byte for byte.
     */
    private static final byte[] CLIP = "a few seconds of sound".getBytes(StandardCharsets.UTF_8);
    /**
     * The last player the app created, set by the create listener. It is null until the app makes
     * one, and each new player replaces the one before.
     */
    private MediaPlayer player;

    @Before
    public void watchPlayers() {
        // Registered before each test, so the player the app creates on playback is captured here
        // rather than found later.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @Test
    public void recordsPlaysBackAndSendsAudio() throws Exception {
        ChatMainActivity chat = openChat();
        // Granting the microphone first lets the audio tap open the recorder instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(chat, R.id.audio_input_radio_button);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.audio_top_area).getVisibility());

        // The 4200 ms registered here must come back as the upload's media_duration, sent as the
        // string "4200".
        String path = record(chat, 4200);
        // The same center button that recorded is now expected to play the file just written.
        click(chat, R.id.center_action_button);
        assertPlaying(path);

        click(chat, R.id.audio_up_button);
        // An empty message id means the server has not acknowledged the row yet, so the wait ends
        // once the reply has filled it in.
        waitFor(() -> list(chat).getCount() == 1 && !last(chat).getMessageId().isEmpty());
        JsonObject sent = backend.messages(ROOM).get(0);
        assertEquals("audio", sent.get("type").getAsString());
        assertEquals("4200", sent.get("media_duration").getAsString());
        // The stored audio is fetched from the backend and must match the bytes that were written.
        assertArrayEquals(CLIP, download(sent.get("id").getAsString(), "audio"));
        // After a send the input is expected to switch back from the audio area to the text area.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.text_top_area).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.audio_top_area).getVisibility());
    }

    @Test
    public void refusesARecordingWithNoLength() throws Exception {
        ChatMainActivity chat = openChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(chat, R.id.audio_input_radio_button);
        // A duration of 0 skips registering any metadata, so the app finds a recording with no
        // length.
        record(chat, 0);
        click(chat, R.id.audio_up_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.duration_zero), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refused recording must add no row and reach no server.
        assertEquals(0, list(chat).getCount());
        assertTrue(backend.messages(ROOM).isEmpty());
    }

    @Test
    public void deniedMicrophoneKeepsTheTextInput() throws Exception {
        ChatMainActivity chat = openChat();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(chat, R.id.audio_input_radio_button);
        // The request is captured rather than answered, so the test can reply to it by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        // -1 is PackageManager.PERMISSION_DENIED, so the activity gets a denial for the
        // microphone.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals("Permission Require for recording audio", ShadowToast.getTextOfLatestToast());
        // After a denial the audio area stays hidden and the text input remains in use.
        assertEquals(View.GONE, chat.findViewById(R.id.audio_top_area).getVisibility());
    }

    @Test
    public void sendsTheCameraVideoWithItsThumbnailAndDuration() throws Exception {
        ChatMainActivity chat = openChat();
        shoot(chat);
        waitFor(() -> list(chat).getCount() == 1 && !last(chat).getMessageId().isEmpty());
        assertSentVideo(chat);
    }

    @Test
    public void aFailedVideoIsResentWithItsThumbnail() throws Exception {
        // With the account's activity flagged as closed the backend is expected to refuse
        // messages, so the first upload fails and the row stays unsent.
        backend.account("bruno@example.org").addProperty("is_activity_closed", true);
        ChatMainActivity chat = openChat();
        shoot(chat);
        waitFor(() -> list(chat).getCount() == 1 && !last(chat).isMessageSend());
        // Clearing the flag lets the resend below succeed.
        backend.account("bruno@example.org").addProperty("is_activity_closed", false);
        // The unsend button opens a confirm dialog, and its positive button resends the message.
        assertTrue(rowView(chat).findViewById(R.id.unsend_button).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !last(chat).getMessageId().isEmpty());
        // A resent video must carry its thumbnail as well, checked by the same assertions as a
        // first send.
        assertSentVideo(chat);
    }

    @Test
    public void aVideoTheServerNeverGotShowsUnsent() throws Exception {
        ChatMainActivity chat = openChat();
        // The server is stopped before the capture so the upload cannot reach it.
        backend.stop();
        shoot(chat);
        waitFor(() -> list(chat).getCount() == 1 && !last(chat).isMessageSend());
        View row = rowView(chat);
        assertEquals(View.VISIBLE, row.findViewById(R.id.unsend_button).getVisibility());
        // A failed upload must show the unsend button and must not leave a progress indicator
        // spinning.
        assertEquals(View.GONE, row.findViewById(R.id.download_progress).getVisibility());
    }

    /** Answers the camera app's capture intent with a recorded clip of 7 s, as the device would. */
    private static void shoot(ChatMainActivity chat) throws Exception {
        // Camera and storage permissions are granted so the tap leads straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(chat, R.id.camera_radio_button);
        // The capture intent is queued by the shadow rather than started, so the test can act as
        // the camera app.
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The clip is written to the exact path the app passed as EXTRA_OUTPUT, where the app will
        // look for it.
        Files.write(new File(output.getPath()).toPath(), CLIP);
        // The 7000 ms registered here must reappear as media_duration "7000". The 32x24 frame at
        // time 1000 is registered for the app to build a thumbnail from.
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        ShadowMediaMetadataRetriever.addFrame(output.getPath(), 1000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        // Delivering RESULT_OK with the output URI completes the capture the way the camera app
        // would.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(output));
    }

    private void assertSentVideo(ChatMainActivity chat) throws Exception {
        JsonObject sent = backend.messages(ROOM).get(0);
        assertEquals("video", sent.get("type").getAsString());
        assertEquals("7000", sent.get("media_duration").getAsString());
        assertArrayEquals(CLIP, download(sent.get("id").getAsString(), "video"));
        // The image uploaded for the video must equal the thumbnail file the app saved for the
        // row.
        assertArrayEquals(Files.readAllBytes(new File(last(chat).getThumbnailPath()).toPath()), download(sent.get("id").getAsString(), "image"));
    }

    @Test
    public void downloadsAndPlaysTheCounsellorsAudio() throws Exception {
        // An audio message with no thumbnail (null) and a length of 3000 ms.
        backend.counsellorSends(ROOM, "audio", CLIP, null, 3000);
        ChatMainActivity chat = openChat();
        waitFor(() -> list(chat).getCount() == 1);
        // Counsellor audio is not fetched until the row's download button is tapped.
        assertTrue(rowView(chat).findViewById(R.id.download_button).performClick());
        waitFor(() -> last(chat).hasFile());
        assertArrayEquals(CLIP, Files.readAllBytes(new File(last(chat).getMediaPath()).toPath()));

        // Media info for the downloaded path is registered before play, so the shadow player can
        // prepare a 3000 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(last(chat).getMediaPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertTrue(rowView(chat).findViewById(R.id.audio_play_button).performClick());
        assertPlaying(last(chat).getMediaPath());
    }

    @Test
    public void downloadsTheCounsellorsVideoAndItsThumbnailThenPlaysIt() throws Exception {
        // The thumbnail bytes are taken from an image the backend already serves.
        byte[] image = get(backend.url() + "/images/thumbnail.png");
        backend.counsellorSends(ROOM, "video", CLIP, image, 5000);
        ChatMainActivity chat = openChat();
        // The thumbnail is expected to arrive on its own after opening, before any tap.
        waitFor(() -> list(chat).getCount() == 1 && last(chat).hasThumbnail());
        assertArrayEquals(image, Files.readAllBytes(new File(last(chat).getThumbnailPath()).toPath()));

        // The first tap on play starts the download because no file exists yet. The second tap,
        // after hasFile, opens the player screen with that path.
        assertTrue(rowView(chat).findViewById(R.id.video_play_button).performClick());
        waitFor(() -> last(chat).hasFile());
        assertTrue(rowView(chat).findViewById(R.id.video_play_button).performClick());
        PlayVideoActivity video = opened(PlayVideoActivity.class);
        assertEquals(last(chat).getMediaPath(), video.getIntent().getStringExtra(PlayVideoActivity.VIDEO_PATH));
    }

    @Test
    public void aThumbnailThatIsNoImageStillShowsTheVideo() throws Exception {
        // Makes the shadow BitmapFactory return null for bytes that are not an image, so the bad
        // thumbnail really fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        backend.counsellorSends(ROOM, "video", CLIP, "no picture".getBytes(StandardCharsets.UTF_8), 5000);
        ChatMainActivity chat = openChat();
        waitFor(() -> list(chat).getCount() == 1 && last(chat).hasThumbnail());
        // Even with an undecodable thumbnail, the row still offers the download button.
        assertEquals(View.VISIBLE, rowView(chat).findViewById(R.id.download_button).getVisibility());
    }

    /** Records with the microphone shadow, writing the file and its length as the device would. */
    private static String record(ChatMainActivity chat, int durationMs) throws Exception {
        // The first tap starts recording. The app picks the file path, which is read next.
        click(chat, R.id.center_action_button);
        // audioStateManager is private, so reflection is the only way to learn where the recording
        // goes.
        Field recorder = ChatMainActivity.class.getDeclaredField("audioStateManager");
        recorder.setAccessible(true);
        String path = ((AudioStateManager) recorder.get(chat)).getLastRecordedAudioFilePath();
        Files.write(new File(path).toPath(), CLIP);
        // A zero or negative length registers no metadata or media info at all.
        if (durationMs > 0) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        // The second tap stops recording, which is the point where the app reads the file's
        // length.
        click(chat, R.id.center_action_button);
        return path;
    }

    private void assertPlaying(String path) {
        assertNotNull(player);
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    private static View rowView(ChatMainActivity chat) {
        // Builds a fresh view for the last row from the adapter, so it does not depend on the list
        // having been laid out.
        return list(chat).getAdapter().getView(list(chat).getCount() - 1, null, list(chat));
    }

    private byte[] download(String id, String kind) throws Exception {
        // The backend serves stored media at /media/{id}/{kind}, where kind is audio, video or
        // image here.
        return get(backend.url() + "/media/" + id + "/" + kind);
    }

    private static byte[] get(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}

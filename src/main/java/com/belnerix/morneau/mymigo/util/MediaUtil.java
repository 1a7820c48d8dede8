/*
 * Manages media files kept under the app's internal files directory, in one folder per media type,
 * each file named by a millisecond timestamp plus the type's extension. MediaMetadataRetriever is
 * used to read a clip's duration and to save a video frame as a JPEG in the image folder. The
 * audio and video folders are trimmed to their newest files, and all three folders can be emptied.
 * A content Uri can be resolved to a file path through MediaStore.
 */
package com.belnerix.morneau.mymigo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.belnerix.morneau.mymigo.services.model.ChatMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class MediaUtil {

    private static String TAG = MediaUtil.class.getSimpleName();
    /**
     * optimizeMediaStorage keeps this many of the newest files in each of the audio and video
     * folders.
     */
    private static final int KEEP_MEDIA_COUNT = 30;

    public enum MediaType {
        /**
         * The folder names feed getMediaDirectory and the extensions feed generateMediaFilePath.
         */
        video("video", ".mp4"), audio("audio", ".acc"), image("image", ".jpg");

        private final String folder;

        private final String ext;

        MediaType(String folderName, String ext) {
            this.folder = folderName;
            this.ext = ext;
        }

        public String getFolder() {
            return folder;
        }

        public String getExt() {
            return ext;
        }
    }

    /**
     * This returns the METADATA_KEY_DURATION value, which is in milliseconds. Any failure,
     * including missing metadata (parseInt(null) throws), is caught and yields 0, so callers
     * cannot tell a failure apart from an empty clip.
     */
    public static int getMediaDuration(String mediaFilePath) {
        int duration = 0;
        try {
            MediaMetadataRetriever retriever = getMediaMetadataRetriever(mediaFilePath);

            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            duration = Integer.parseInt(durationStr);
        } catch (Exception e) {
            Log.e("MediaType", "Encounter exception");
        }

        return duration;
    }

    /**
     * This takes the frame near 1000 microseconds, writes it as a JPEG at quality 100 to a fresh
     * image path, and returns that path. On any failure it returns null.
     */
    public static String extractVideoThumbnail(Context context, String videoFilePath) {
        String filePath = null;
        try {
            MediaMetadataRetriever retriever = getMediaMetadataRetriever(videoFilePath);

            Bitmap bmFrame = retriever.getFrameAtTime(1000);
            retriever.release();

            String imageFilePath = generateMediaFilePath(context, MediaType.image);
            final File file = new File(imageFilePath);
            File parentDir = file.getParentFile();
            // The image folder may not exist on first use, so the parent directories are created
            // before the stream is opened.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            final OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bmFrame.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } finally {
                // The stream is closed even when compress throws; the outer catch then turns the
                // failure into a null return.
                os.close();
            }

            filePath = file.getPath();
        } catch (Exception e) {
            // Cannot extract thumbnail
        }
        return filePath;
    }

    private static MediaMetadataRetriever getMediaMetadataRetriever(String mediaFilePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mediaFilePath);
        return retriever;
    }

    public static MediaType getMediaTypeFromMessageType(ChatMessage.MessageType messageType) {
        // Every message type other than AUDIO maps to video.
        return messageType == ChatMessage.MessageType.AUDIO ? MediaType.audio : MediaType.video;
    }

    public static String generateMediaFilePath(Context context, MediaType mediaType) {
        // Example: files dir F, audio type, current time 12345 gives "F/media/audio/12345.acc".
        // Two calls in the same millisecond return the same path.
        return getMediaDirectory(context, mediaType) + new Date().getTime() + mediaType.getExt();
    }

    public static String getMediaDirectory(Context context, MediaType mediaType) {
        return context.getFilesDir().getAbsolutePath() + "/media/" + mediaType.getFolder() + "/";
    }

    /**
     * The three folders are cleaned in order inside one try, so an exception while cleaning audio
     * also skips image and video. The failure is only logged.
     */
    public static void wipeMediaStorage(Context context) {
        try {
            cleanupMediaStorage(context, MediaType.audio);
            cleanupMediaStorage(context, MediaType.image);
            cleanupMediaStorage(context, MediaType.video);
        } catch (Exception ex) {
            Log.e(TAG, "fail to wipe media storage");
        }
    }

    private static void cleanupMediaStorage(Context context, MediaType mediaType) throws Exception {
        String directoryPath = getMediaDirectory(context, mediaType);
        File directory = new File(directoryPath);
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // cleanDirectory deletes the folder's contents but keeps the folder itself; a missing
            // folder is skipped.
            FileUtils.cleanDirectory(directory);
        }
    }

    public static void optimizeMediaStorage(Context context) {

        // Images are not trimmed here; only wipeMediaStorage removes them.
        MediaType[] listOfMediaTypes = {MediaType.audio, MediaType.video};

        for (MediaType mediaType : listOfMediaTypes) {
            File[] listOfFiles = getListOfFilesForMedia(context, mediaType);

            // listFiles returns null when the folder is missing, so that case does nothing.
            if (listOfFiles != null && listOfFiles.length >= KEEP_MEDIA_COUNT) {

                // oldest first, so the oldest files beyond the limit are removed
                Arrays.sort(listOfFiles, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        File f1 = (File) o1;
                        File f2 = (File) o2;
                        // Sorting by ascending lastModified puts the oldest files first.
                        return Long.compare(f1.lastModified(), f2.lastModified());
                    }
                });

                // With exactly 30 files nothing is removed. With 35 files, indices 0 to 4, the
                // five oldest, are deleted.
                if (listOfFiles.length - KEEP_MEDIA_COUNT > 0) {
                    File[] toRemoveListOfFiles = Arrays.copyOfRange(listOfFiles, 0, listOfFiles.length - KEEP_MEDIA_COUNT);

                    boolean success = deleteFiles(toRemoveListOfFiles);
                    if (!success) {
                        Log.e(TAG, "fail to optimize media storage - " + mediaType.toString());
                    }
                }
            }

        }
    }

    private static File[] getListOfFilesForMedia(Context context, MediaType mediaType) {
        String directoryPath = getMediaDirectory(context, mediaType);
        File directory = new File(directoryPath);

        return directory.listFiles();
    }

    private static boolean deleteFiles(File[] fileToDelete) {
        boolean success = true;
        for (File file : fileToDelete) {
            // delete() is evaluated before the && so every file is attempted even after one fails;
            // swapping the operands would short-circuit and stop deleting after the first failure.
            success = file.delete() && success;
        }
        return success;
    }

    /**
     * This queries the DATA column of the Uri and reads the first row. Exceptions from the query
     * or the read reach the caller, and the cursor is still closed in finally.
     */
    public static String getRealPathFromURI(Context context, Uri videoUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(videoUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}

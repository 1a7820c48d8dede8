// Stand-in for MaterialCamera: asks the device's camera app to record a video into saveDir; the
// result Intent's data is the new file's file:// Uri.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MaterialCamera {
    private final Activity activity;
    private int qualityProfile = CamcorderProfile.QUALITY_HIGH;
    private long countdownMillis;
    private String saveDir;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    // The camera app shows its own screen and picks its own camera.
    public MaterialCamera showPortraitWarning(boolean show) {
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        return this;
    }

    public MaterialCamera qualityProfile(int qualityProfile) {
        this.qualityProfile = qualityProfile;
        return this;
    }

    public MaterialCamera countdownMillis(long countdownMillis) {
        this.countdownMillis = countdownMillis;
        return this;
    }

    public MaterialCamera saveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public void start(int requestCode) {
        File dir = new File(saveDir);
        dir.mkdirs();
        Uri output = Uri.fromFile(new File(dir, "VID_" + System.currentTimeMillis() + ".mp4"));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) (countdownMillis / 1000))
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, qualityProfile == CamcorderProfile.QUALITY_LOW ? 0 : 1)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Set as the clip too, so starting the intent leaves the file:// Uri as it is (otherwise the
        // platform turns it into a MediaStore one).
        intent.setClipData(ClipData.newRawUri("", output));
        activity.startActivityForResult(intent, requestCode);
    }
}

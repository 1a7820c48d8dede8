/*
 * Single-method callback interface that receives an android.media.Image.
 */
package com.belnerix.morneau.mymigo.services.type;

import android.media.Image;

public interface ImageDelegate {

    void imageDownloaded(Image image);
}

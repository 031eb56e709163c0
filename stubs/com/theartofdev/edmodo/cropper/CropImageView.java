// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (not served here).
// Only its nested CropResult is used by the app: the Uri of the cropped image, or the error that stopped it.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Not a View here, unlike the library's cropping view.
 */
public class CropImageView {

    private CropImageView() {
    }

    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        protected CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}

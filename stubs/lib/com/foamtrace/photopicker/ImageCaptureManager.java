// Stand-in for com.foamtrace.photopicker.ImageCaptureManager (PhotoPicker library, not served by any registry):
// the app declares one but never takes a photo through it, so there is never a photo path.
package com.foamtrace.photopicker;

public class ImageCaptureManager {

    public String getCurrentPhotoPath() {
        return null;
    }

    public void galleryAddPic() {
        // No photo was taken, so there is nothing to add to the gallery.
    }
}

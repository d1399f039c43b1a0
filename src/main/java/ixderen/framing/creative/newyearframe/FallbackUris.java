package ixderen.framing.creative.newyearframe;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uris the camera falls back to when external storage is not mounted.
 */
public class FallbackUris {
    public static final Uri defaultUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
}

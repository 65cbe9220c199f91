package app.utils;

import android.content.ContentUris;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ArtLoader {
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Loads the art of an album from the media store into the view; the listener hears the
     * outcome.
     */
    public static void loadAlbumArt(int albumId, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(ContentUris.withAppendedId(ALBUM_ART_URI, albumId).toString(), view, listener);
    }
}

package app.dataloaders;

import android.content.Context;

import java.util.ArrayList;

import app.models.Song;
import app.utils.LibrarySettings;

public class FolderSongLoader {
    /**
     * The songs of the folder whose media store bucket_id is folderId, in the saved song sort key.
     */
    public static ArrayList<Song> getSongsForAlbum(Context context, int folderId) {
        return SongRepository.getSongs(context, "bucket_id=?", new String[]{String.valueOf(folderId)},
                LibrarySettings.getInstance(context).getSortKey());
    }
}

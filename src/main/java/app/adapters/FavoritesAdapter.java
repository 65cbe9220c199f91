package app.adapters;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.models.Song;

/**
 * The favourite songs' rows. The two flags of the constructor change nothing in these rows.
 */
public class FavoritesAdapter extends AlbumSongAdapter {
    public FavoritesAdapter(AppCompatActivity activity, ArrayList<Song> songs, boolean animate, boolean showAlbumArt) {
        super(activity, songs, -1);
    }
}

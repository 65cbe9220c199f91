/*
 * Lists songs as title and artist rows and starts playback of the whole list when one is tapped.
 * The list field is shared by getSongs and setSongs. A tap hands PlaybackManager whatever list is
 * current at click time, and PlaybackManager copies it into its queue. After setSongs, refresh can
 * be called from a background thread, because it posts the redraw to the UI thread.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenviren.player.audioplayer.massagebite.R;

import java.util.List;

import app.models.Song;
import app.playback.PlaybackManager;
import app.utils.PlaybackConstants;

/**
 * Song rows, title over artist; a tap plays the list from that row.
 */
public class AlbumSongAdapter extends RecyclerView.Adapter<AlbumSongAdapter.SongHolder> {
    public final Activity activity;
    public List<Song> songs;
    /**
     * It is given as an int and widened here. It is passed through as the playback source id
     * together with MediaSource.Album.
     */
    public final long sourceId;

    public AlbumSongAdapter(Activity activity, List<Song> songs, int sourceId) {
        this.activity = activity;
        this.songs = songs;
        this.sourceId = sourceId;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    /**
     * Redraws the rows on the UI thread, from whichever thread calls it.
     */
    public void refresh() {
        // runOnUiThread runs the call at once when already on the UI thread, and otherwise posts
        // it there.
        activity.runOnUiThread(this::notifyDataSetChanged);
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        Song song = songs.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artistName);
        // The holder's adapter position is read at click time rather than bind time, so rows that
        // move after binding still start the tapped song. Shuffle is off, so the queue order
        // matches the rows.
        holder.itemView.setOnClickListener(v -> PlaybackManager.play(activity, songs, holder.getAdapterPosition(),
                sourceId, PlaybackConstants.MediaSource.Album, false));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class SongHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView artist;

        public SongHolder(View view) {
            super(view);
            title = view.findViewById(R.id.song_title);
            artist = view.findViewById(R.id.song_artist);
        }
    }
}

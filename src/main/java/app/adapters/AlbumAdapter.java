/*
 * Shows albums as cards in a RecyclerView and turns a tap into an intent back to MainActivity. The
 * list is held by reference, so updateDataSet only swaps what later binds and counts read. Each
 * bind fills the title and artist from the Album, starts an asynchronous art load, and sets a
 * click listener that carries the album id.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenviren.player.audioplayer.massagebite.MainActivity;
import com.fenviren.player.audioplayer.massagebite.R;

import java.util.List;

import app.models.Album;
import app.utils.ArtLoader;

/**
 * Album cards: art, title and artist; a tap opens the album's songs in MainActivity.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    public final Activity activity;
    public List<Album> albums;

    public AlbumAdapter(Activity activity, List<Album> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    /**
     * Nothing here redraws, so callers follow this with a notify call for the visible rows to
     * match the new list.
     */
    public void updateDataSet(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        Album album = albums.get(position);
        holder.title.setText(album.title);
        holder.artist.setText(album.artistName);
        // The album id is narrowed to int for the art URI. A null listener means no callback on
        // success or failure.
        ArtLoader.loadAlbumArt((int) album.id, holder.art, null);
        // Each rebind replaces the listener, so a recycled holder always opens the album it now
        // shows. The id goes out as a long extra beside the "navigate_album" action.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("navigate_album");
            intent.putExtra("album_id", album.id);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public final ImageView art;
        public final TextView title;
        public final TextView artist;

        public AlbumHolder(View view) {
            super(view);
            art = view.findViewById(R.id.album_art);
            title = view.findViewById(R.id.album_title);
            artist = view.findViewById(R.id.album_artist);
        }
    }
}

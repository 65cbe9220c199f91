/*
 * Lets the user pick one of the media store's playlists and appends the chosen songs to it. create
 * packs only the song ids into the fragment arguments. onCreateDialog reads the playlists each
 * time it builds the dialog. On a tap it passes the picked playlist id and those song ids to
 * addToPlaylist, which counts the existing members to number the new ones.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.models.Song;

/**
 * Lists the device's playlists; a tap adds the songs to the end of that playlist.
 */
public class AddToPlaylistDialog extends DialogFragment {

    public static AddToPlaylistDialog create(List<Song> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        // The fragment framework keeps arguments across recreation, so it is the ids that survive,
        // not the Song objects.
        args.putLongArray("songs", ids);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Long> playlistIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "name"}, null, null, "name");
        // Ids and names are filled in step, so the tapped index "which" selects the matching
        // playlist id. With no cursor or no playlists, both lists stay empty.
        while (cursor != null && cursor.moveToNext()) {
            playlistIds.add(cursor.getLong(0));
            names.add(cursor.getString(1));
        }
        if (cursor != null) {
            cursor.close();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("Add to playlist")
                .setItems(names.toArray(new String[0]), (dialog, which) ->
                        addToPlaylist(requireContext(), playlistIds.get(which), getArguments().getLongArray("songs")))
                .create();
    }

    /**
     * Appends the songs to the playlist's members, after the ones it has.
     */
    public static void addToPlaylist(Context context, long playlistId, long[] songIds) {
        android.net.Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = context.getContentResolver().query(members, new String[]{"audio_id"}, null, null, null);
        // The current member count is the base for play_order. A null cursor counts as an empty
        // playlist.
        int base = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        ContentValues[] values = new ContentValues[songIds.length];
        for (int i = 0; i < songIds.length; i++) {
            values[i] = new ContentValues();
            values[i].put("audio_id", songIds[i]);
            // Numbers continue after the existing members: with 3 members and 2 songs, the new
            // rows get play_order 4 and 5.
            values[i].put("play_order", base + i + 1);
        }
        context.getContentResolver().bulkInsert(members, values);
    }
}

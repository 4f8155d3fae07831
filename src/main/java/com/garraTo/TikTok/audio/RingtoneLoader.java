/*
 * Builds the Ringtone list from the files in the "mysounds" asset folder on an AsyncTask and hands
 * it to a callback on the main thread. The list is kept in a field, so once it is filled, later
 * calls answer at once without reloading.
 */
package com.garraTo.TikTok.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.garraTo.TikTok.R;

import java.util.ArrayList;
import java.util.List;

public class RingtoneLoader {

    AssetFileDescriptor descriptor;
    AssetManager assets ;
    List<Ringtone> ringtones = new ArrayList<>();
    Context context;
    String [] titles;
    String[] soundFiles;
    MediaPlayer player;
    private String extension;

    public RingtoneLoader(Context context) {
        this.context = context;
        assets = context.getAssets();
        // Display titles come from a string array and are matched to asset files by index, so the
        // array needs at least as many entries as the folder has files.
        titles = context.getResources().getStringArray(R.array.names);
    }

    public interface LoadCallback{
        void onLoaded(List<Ringtone> ringtones);
    }

    public void loadRingtones(final LoadCallback callback) {
        if(ringtones.size()>0){
            callback.onLoaded(ringtones);
            return;
        }
        new AsyncTask<String, Integer, List<Ringtone>>() {
            @Override
            protected List<Ringtone> doInBackground(String[] params) {
                try {
                    soundFiles = assets.list("mysounds");
                    int index = 0;
                    for (int i = 0; i < soundFiles.length; i++) {
                        // Any exception, such as a missing title for a file, ends the loop, and
                        // the ringtones added so far are still returned.
                        descriptor = assets.openFd("mysounds/" + soundFiles[i]);
                        // prepare a player only to read the duration
                        player = new MediaPlayer();
                        player.reset();
                        player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
                        player.prepare();
                        extension= soundFiles[i];
                        // The last four characters of the file name are kept as an extension: for
                        // "abc.mp3" with title "Bell" the display name becomes "Bell.mp3", which
                        // getName turns back into "Bell".
                        extension=extension.substring(extension.length()-4,extension.length());
                        ringtones.add(new Ringtone(true,false, index, titles[i]+extension,
                                "mysounds" + "/" + soundFiles[i], player.getDuration(), descriptor.getLength()));
                        descriptor.close();
                        player.release();
                        player = null;
                        index++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ringtones;
            }

            @Override
            protected void onPostExecute(List<Ringtone> ringtones) {
                super.onPostExecute(ringtones);
                callback.onLoaded(ringtones);
            }
        }.execute();

    }

}

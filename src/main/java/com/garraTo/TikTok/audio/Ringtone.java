/*
 * Holds one ringtone's asset path, display name, duration in milliseconds and byte size, plus a
 * playing flag that the fragment toggles and the adapter reads to pick the play button image.
 */
package com.garraTo.TikTok.audio;

public class Ringtone {
    long duration;
    String path, displayName;
    boolean playing;
    int index;
    long size;
    boolean builtIn;

    public Ringtone(boolean builtIn,boolean playing, int index, String displayName, String path, long duration, long size) {
        this.index = index;
        this.playing = playing;
        this.builtIn = builtIn;
        this.displayName = displayName;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public  long getDuration(){
        return duration;
    }

    // display name without its four-character file extension
    public String getName(){
        // A displayName shorter than four characters makes substring throw; "Bell.mp3" yields
        // "Bell".
        return displayName.substring(0,displayName.length()-4);
    }

    public long getSize(){
        return size;
    }

    public void setPlaying(boolean playing){
        this.playing = playing;
    }
}

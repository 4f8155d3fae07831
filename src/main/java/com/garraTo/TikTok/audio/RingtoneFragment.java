/*
 * Shows the bundled ringtones in a list, lets the user preview one, and reports a tapped row to
 * the host activity. RingtoneLoader fills the list and caches it, and AdapterRTones draws each row
 * from its Ringtone's playing flag. One MediaPlayer, created in onCreateView and released in
 * onDestroyView, plays the previewed asset on loop, and playingPosition records which row it was
 * loaded for. The host must implement AudioSelectionListener, and the AudioManager from onCreate
 * must exist before any focus request.
 */
package com.garraTo.TikTok.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garraTo.TikTok.R;

import java.io.IOException;
import java.util.List;

public class RingtoneFragment extends Fragment implements RingtoneLoader.LoadCallback {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    RingtoneLoader loader;
    AdapterRTones adapter;
    List<Ringtone> ringtones;
    /**
     * The last row tapped by either listener; the focus listener and onStop clear its flag, which
     * works because it is set before playback starts.
     */
    Ringtone selected;
    private AssetFileDescriptor fileDescriptor;
    private MediaPlayer mediaPlayer;
    private ImageView playButton;
    /**
     * The row the player was last loaded for, with -1 meaning none, so the next play tap loads a
     * file instead of toggling.
     */
    int playingPosition = -1;
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Either kind of loss pauses the preview, clears the flag, restores the last play
            // button's image and then gives focus up.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    selected.setPlaying(false);
                    if (playButton !=null )playButton.setBackgroundResource(R.drawable.ymqcdob_cgqecox_tok);
                }
                audioManager.abandonAudioFocus(focusListener);
            }else if(focusChange == AudioManager.AUDIOFOCUS_LOSS){
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    selected.setPlaying(false);
                    if (playButton !=null )playButton.setBackgroundResource(R.drawable.ymqcdob_cgqecox_tok);
                }
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    };
    private AudioManager audioManager;

    public RingtoneFragment() {
    }

    public static RingtoneFragment newInstance() {
        return new RingtoneFragment();
    }

    public interface AudioSelectionListener {
        void onRingtoneSelected(Ringtone ringtone);
    }

    private AudioSelectionListener listener;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Throwing here means later calls on listener never find it null.
        if (c instanceof AudioSelectionListener) {
            listener = (AudioSelectionListener) c;
        } else {
            throw new RuntimeException(c.toString() + " must implement AudioSelectionListener");
        }
        if (loader == null) loader = new RingtoneLoader(c);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vuuhudebi_demnieunt_tok, container, false);
        recyclerView = view.findViewById(R.id.rTones_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBar = view.findViewById(R.id.rTones_progressbar);
        adapter = new AdapterRTones();
        recyclerView.setAdapter(adapter);
        // When the view is rebuilt, the fragment already holds the list and shows it at once;
        // otherwise the loader answers through onLoaded, immediately if it has a cached list or
        // after its background load.
        if (ringtones != null && ringtones.size() > 0) {
            adapter.setNewData(ringtones);
            progressBar.setVisibility(View.GONE);
        } else {
            loader.loadRingtones(this);
        }
        // A fresh player per view; onDestroyView releases it.
        mediaPlayer = new MediaPlayer();
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap only clears the flag on the previewed ringtone; the player and
                // playingPosition are left as they are.
                selected = ringtones.get(position);
                if (playingPosition != -1) {
                    ringtones.get(playingPosition).setPlaying(false);
                }
                listener.onRingtoneSelected(selected);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selected = ringtones.get(position);

                if (playingPosition == position) {
                    // same item: toggle pause / resume
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        selected.setPlaying(false);
                    } else {
                        // Focus is requested again on resume because the focus listener gives it
                        // up on loss.
                        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        selected.setPlaying(true);
                        mediaPlayer.start();
                    }
                    playButton = (AppCompatImageView) adapter.getViewByPosition(recyclerView, position, R.id.rtones_item_play);
                    if (selected.playing) {
                        playButton.setBackgroundResource(R.drawable.fguuczben_debluagas_tok);
                    } else {
                        playButton.setBackgroundResource(R.drawable.ymqcdob_cgqecox_tok);
                    }
                } else {
                    // another item: reset the previous one and start the new one looping
                    if (playingPosition != -1) {
                        ringtones.get(playingPosition).setPlaying(false);
                        playButton = (AppCompatImageView) adapter.getViewByPosition(recyclerView, playingPosition, R.id.rtones_item_play);
                        // getViewByPosition returns null for a row that is not on screen;
                        // notifyItemChanged then has the adapter redraw that row from the cleared
                        // flag when it binds.
                        if (playButton!=null){
                            playButton.setBackgroundResource(R.drawable.ymqcdob_cgqecox_tok);
                        }else {
                            adapter.notifyItemChanged(playingPosition);
                        }
                    }
                    try {
                        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        // reset returns the reused player to its idle state, which setDataSource
                        // needs after an earlier file.
                        mediaPlayer.reset();
                        // The path is relative to the assets root, such as "mysounds/abc.mp3" as
                        // built by the loader.
                        fileDescriptor = loader.assets.openFd(selected.getPath());
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
                        // The player holds its own copy of the descriptor.
                        fileDescriptor.close();
                        mediaPlayer.setLooping(true);
                        mediaPlayer.prepare();
                        mediaPlayer.start();

                       selected.setPlaying(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    playButton = (AppCompatImageView) adapter.getViewByPosition(recyclerView, position, R.id.rtones_item_play);
                    playButton.setBackgroundResource(R.drawable.fguuczben_debluagas_tok);
                }
                // Recorded in both branches, so a second tap on this row takes the toggle path.
                playingPosition = position;
            }
        });
        return view;
    }

    @Override
    public void onLoaded(List<Ringtone> ringtones) {
        // The loader hands over its own cached list, so both share one list and its playing flags.
        this.ringtones = ringtones;
        adapter.setNewData(ringtones);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Playback stops when the fragment leaves the screen, and notifyItemChanged redraws the
        // row from the cleared flag.
        if (mediaPlayer!= null&& mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            selected.setPlaying(false);
            adapter.notifyItemChanged(playingPosition); 
        }
        // With -1, the next play tap on any row, even the one paused here, reloads its file and
        // starts from the beginning.
        playingPosition = -1;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            // Set to null so the focus listener's null check skips a released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Focus is given up too, so no later focus change reaches this listener.
        audioManager.abandonAudioFocus(focusListener);
    }
}

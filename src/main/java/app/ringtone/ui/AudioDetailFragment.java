/*
 * Shows the actions available for one selected audio clip and carries each out once the
 * permissions it needs are granted. Each card click passes an action code to
 * requestRingtoneAction, which asks PermissionHelper for storage access. AudioPermissionCallback
 * then applies the audio directly, chains a contacts request that opens the contact picker, or
 * chains a write-settings request before applying. The action code also serves as the permission
 * and activity request code along the chain. Permission results and activity results are forwarded
 * to the helper so pending requests can continue, and RingtoneSetter reports back through
 * onResult, which turns its result code into a toast.
 */
package app.ringtone.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.permission.PermissionHelper;
import app.ringtone.RingtoneSetter;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.audio.Ringtone;
import com.garraTo.TikTok.home.AdController;

public class AudioDetailFragment extends Fragment implements RingtoneSetter.ResultCallback {

    private OnFragmentInteractionListener listener;
    private Toolbar toolbar;
    CardView ringtoneCard;
    CardView notificationCard;
    CardView contactCard;
    CardView saveCard;
    CardView alarmCard;
    CardView developerCard;
    ImageView shareButton;
    /**
     * Request code for the contact picker; onActivityResult matches on it to tell the picker's
     * result apart from other returns.
     */
    int contactPickRequestCode = 8989;
    /**
     * Set from outside through setSelectedAudio; every card reads it at click time, so it must be
     * set before the user taps a card.
     */
    Ringtone selectedAudio;
    RingtoneSetter ringtoneSaver;
    PermissionHelper permissionHelper;
    AdController adHelper;
    private Intent storeIntent;
    public static AudioDetailFragment newInstance() {
        return new AudioDetailFragment();
    }


    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The helper stores only one callback, so this forwards the result to whichever request was
     * made last in the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onPermissionResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The action code is passed as the permission request code, so the callback can tell which
     * action to continue. A null audio skips permissions and reports RingtoneSetter.RESULT_ERROR
     * through onResult instead.
     */
    void requestRingtoneAction(int action,Ringtone audio){
        //request permissions
        if(audio != null){
            permissionHelper.requestPermission(action, PermissionHelper.storagePermission,
                    new AudioPermissionCallback(this,action,audio));
        }else{
            onResult(RingtoneSetter.RESULT_ERROR);
        }

    }

    public void setSelectedAudio(Ringtone audio) {
        this.selectedAudio = audio;
    }


    /**
     * Static nested class that keeps the fragment, action and audio, so the second request in a
     * chain still knows what to apply. It branches on its own stored requestCode, not on the code
     * passed to onGranted.
     */
    static class AudioPermissionCallback implements PermissionHelper.PictureActionHandler  {

        final AudioDetailFragment fragment;
        final int requestCode;
        final Ringtone audio;
        AudioPermissionCallback(AudioDetailFragment fragment, int requestCode, Ringtone audio) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            this.audio = audio;
        }

        @Override
        public void onGranted(String[] permission,int code) {
            //Chain 2 requests
            if(requestCode == RingtoneSetter.ACTION_CONTACT){
                // Contact action: a second requestPermission call replaces the helper's stored
                // callback with ContactPickCallback, so the next grant opens the picker instead of
                // re-entering this method.
                fragment.
                        permissionHelper.requestPermission(requestCode,PermissionHelper.contactsPermission,
                        new ContactPickCallback(this));
            }else if(requestCode == RingtoneSetter.ACTION_SHARE ||
            requestCode == RingtoneSetter.RESULT_SUCCESS){
                // Share and save (the save card passes RESULT_SUCCESS as its action) only need
                // storage, so they are applied at once with no contact.
                fragment.ringtoneSaver.setRingtone(audio,requestCode,null);
            }else{
                // Ringtone, notification and alarm also need the system write-settings permission;
                // the helper handles that through the settings screen and SaveCallback applies the
                // audio once it is granted.
                fragment.permissionHelper.requestPermission(requestCode,PermissionHelper.writeSettingsAction,
                        new SaveCallback(this));

            }
        }

        static class ContactPickCallback implements PermissionHelper.PictureActionHandler {

            final AudioPermissionCallback owner;
            ContactPickCallback(AudioPermissionCallback owner) {
                this.owner = owner;
            }
            @Override
            public void onGranted(String[] permission, int requestCode) {
                // The picker's result returns to onActivityResult with contactPickRequestCode,
                // where the ringtone is actually applied to the chosen contact.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);

                // The picker opens only when some activity can handle the pick intent; otherwise
                // nothing happens and no result is reported.
                if (intent.resolveActivity(owner.fragment.requireActivity().getPackageManager()) != null) {
                    owner.fragment.startActivityForResult(
                            intent, owner.fragment.contactPickRequestCode);
                }
            }
        }

        static class SaveCallback implements PermissionHelper.PictureActionHandler {

            final AudioPermissionCallback owner;
            SaveCallback(AudioPermissionCallback owner) {
                this.owner = owner;
            }
            @Override
            public void onGranted(String[] permission, int requestCode) {
                // Uses the audio held by the owner callback, not the fragment's current selection.
                owner.fragment.ringtoneSaver.setRingtone(owner.audio,requestCode,null);
            }
        }



    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The hosting activity must implement the listener interface; any other host makes
        // attaching throw.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //--request permissions
        permissionHelper = new PermissionHelper(this);
        //set ringtone lib
        ringtoneSaver = new RingtoneSetter(getContext(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlbsbb_hqhtux_tok, container, false);
        //show banner ad
        RelativeLayout bottomLayout = view.findViewById(R.id.audio_adbanner);
        if(adHelper == null){
            // Created only once per fragment instance, so recreating the view reuses the same
            // controller.
            adHelper = new AdController(requireActivity());
        }
        adHelper.showBannerAd(getContext(),bottomLayout);
        // The toolbar becomes the activity's action bar and shows a back arrow without a title;
        // its navigation click calls the activity's back handling.
        toolbar = view.findViewById(R.id.audio_toolbar);
        // Set up the toolbar.
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if(toolbar!=null){
            //show back arrow in toolbar
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        setHasOptionsMenu(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        ringtoneCard = view.findViewById(R.id.audio_rt);
        notificationCard = view.findViewById(R.id.audio_nt);
        contactCard = view.findViewById(R.id.audio_ct);
        alarmCard = view.findViewById(R.id.audio_at);
        developerCard = view.findViewById(R.id.audio_dp);
        saveCard = view.findViewById(R.id.audio_save);
        shareButton = view.findViewById(R.id.audio_share);
        ringtoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRingtoneAction(RingtoneSetter.ACTION_RINGTONE,selectedAudio);
            }
        });
        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRingtoneAction(RingtoneSetter.ACTION_NOTIFICATION,selectedAudio);

            }
        });
        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRingtoneAction(RingtoneSetter.ACTION_CONTACT,selectedAudio);
            }
        });
        alarmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRingtoneAction(RingtoneSetter.ACTION_ALARM,selectedAudio);
            }
        });
        saveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving reuses RESULT_SUCCESS as its action code; onResult answers this code by
                // showing the saved file path.
                requestRingtoneAction(RingtoneSetter.RESULT_SUCCESS,selectedAudio);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRingtoneAction(RingtoneSetter.ACTION_SHARE,selectedAudio);
            }
        });
        developerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false selects the developer page built from AdController.developerId;
                // packageName is only read when isAppView is true.
                openStore(false,null);
            }
        });
        return view;

    }

    /**
     * The intent is created once and reused, with only its data URI replaced on each call. It is
     * started only if some app can view the store link.
     */
    void openStore(boolean isAppView,String packageName){
        if(storeIntent == null){
            storeIntent = new Intent(Intent.ACTION_VIEW);

        }
        if(isAppView){
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }else{
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + AdController.developerId));
        }
        if(storeIntent.resolveActivity(requireActivity().getPackageManager())!=null){
            startActivity(storeIntent);
        }
    }

    /**
     * Only RingtoneSetter.RESULT_SUCCESS shows the save path; every other code outside the four
     * action codes shows a plain error toast.
     */
    @Override
    public void onResult(int resultCode) {
        // The setter reports from a background thread; the toast is shown on the main thread,
        // only while attached to an activity
        new Handler(Looper.getMainLooper()).post(() -> {
        // Skipped when the fragment is no longer added, because getContext and getString need an
        // attached activity.
        if(isAdded()){
            if (resultCode == RingtoneSetter.ACTION_RINGTONE) {
                Toast toast = Toast.makeText(getContext(), getString(R.string.xtrcpks_acltwhc_tik) + " OK", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

                toast.show();
            } else if (resultCode == RingtoneSetter.ACTION_NOTIFICATION) {

                Toast toast = Toast.makeText(getContext(), getString(R.string.mgar_xvrf_tik) + " OK", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

                toast.show();

            } else if (resultCode == RingtoneSetter.ACTION_CONTACT) {
                Toast toast = Toast.makeText(getContext(), getString(R.string.jsfakqk_iuvzxhi_tik) + " OK", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

                toast.show();


            } else if (resultCode == RingtoneSetter.ACTION_ALARM) {
                Toast toast = Toast.makeText(getContext(), getString(R.string.zagv_rvro_tik) + " OK", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

                toast.show();

            } else if (resultCode == RingtoneSetter.RESULT_SUCCESS) {
                //show where the file was saved
                String path = getContext().getExternalFilesDir(Environment.DIRECTORY_RINGTONES) + "/"
                        + selectedAudio.getPath().substring(9, selectedAudio.getPath().length());
                // The path is the app's external ringtones folder plus the audio path without its
                // first nine characters; for example, an audio path of "abcdefghisong.mp3" gives
                // "<ringtones folder>/song.mp3".
                Toast toast = Toast.makeText(getContext(), getString(R.string.seded_pcxxq_tik) + path, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

            } else {
                Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
            }


        }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper is resumed on every activity result, and it acts only while a settings visit
        // is pending, continuing the chain if write settings was granted or showing the rationale
        // again otherwise.
        super.onActivityResult(requestCode, resultCode, data);
        //resume permission requests if needed
        permissionHelper.resumeAfterSettings(requestCode);
        // A cancelled pick returns no data, so nothing is applied.
        if(requestCode == contactPickRequestCode && data != null){
            //contact picked: apply the ringtone to it
            Uri contactUri = data.getData();
            // Projection is list of columns to read
            String[] projection = {ContactsContract.Contacts.DISPLAY_NAME};
            Cursor cur = null;
            try {
                // The display-name query only checks that the picked contact can be read; a
                // failing query leaves the cursor null, so the ringtone is not applied.
                cur = (requireActivity()).getContentResolver().query(contactUri, projection, null, null, null);
            } catch (Exception e) {
                //ignore query failures
            }
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // The contact's URI, not the queried name, is passed to the setter to pick the
                // contact.
                ringtoneSaver.setRingtone(selectedAudio,RingtoneSetter.ACTION_CONTACT,contactUri);
            }
            // Closed whether or not the query returned rows.
            if (cur != null) cur.close();
        }
    }
}

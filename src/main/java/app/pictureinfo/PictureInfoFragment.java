/*
 * Shows one picture full-screen with a floating action menu that sets it as wallpaper, saves it,
 * shares it or opens the app's store page. The host activity must implement
 * FragmentInteractionListener. onAttach builds screen-sized Glide options and a
 * PictureShareHelper, then onCreateView builds the menu before loading the image, because
 * initImage may hide the menu button. Menu clicks record the chosen position in selectedAction and
 * pass the action to the helper, which reports back through onResult as toasts. onGranted repeats
 * the recorded save or share.
 */
package app.pictureinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.picture.Picture;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import app.permission.PermissionHelper.PictureActionHandler;

import java.util.ArrayList;
import java.util.List;

public class PictureInfoFragment extends Fragment implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener, ShareResult.ResultListener, PictureActionHandler {

    /**
     * Must be set through setPicture before onCreateView runs; every menu action reads it.
     */
    Picture picture;

    private FragmentInteractionListener listener;
    private RapidFloatingActionButton actionButton;
    private RapidFloatingActionLayout actionLayout;
    private RapidFloatingActionHelper actionHelper;

    RequestOptions requestOptions;
    PictureShareHelper helper;
    /**
     * Last menu position clicked, 0 to 3; onGranted repeats only positions 1 and 2. It starts at
     * 0, so an onGranted call before any click does nothing.
     */
    int selectedAction;
    Point screenSize;

    public PictureInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle stays empty and does not carry the picture, which has to be supplied
     * through setPicture.
     */
    public static PictureInfoFragment newInstance() {
        PictureInfoFragment fragment = new PictureInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means the fragment keeps no reference to the activity once it is
        // detached.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void initActionButtons(View rootView) {
        actionLayout = rootView.findViewById(R.id.pictureinfo_rfal);
        actionButton = rootView.findViewById(R.id.pictureinfo_rfab);
        // The label list reports clicks back to this fragment through onRFACItemIconClick and
        // onRFACItemLabelClick, using the wrapper positions set below.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getContext());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();

        // the wrapper values are the positions handled in the item click callbacks
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.svkzbna_vafvkyx_tik))
                .setResId(R.drawable.mrcimu_cyhpnt_tok)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setWrapper(0)
        );
        // Position 1 is save; it is the one action also repeated from onGranted.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.dazf_obec_tik))
                .setResId(R.drawable.igrrzl_cctxkg_tok)
                .setIconNormalColor(0xff4e342e)
                .setIconPressedColor(0xff3e2723)
                .setLabelSizeSp(14)
                .setWrapper(1)
        );
        // Position 2 is share; it is also repeated from onGranted.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.uaudzzmw_qexbpfvb_tik))
                .setResId(R.drawable.uidtetd_trbbzmx_tok)
                .setIconNormalColor(0xff056f00)
                .setIconPressedColor(0xff0d5302)
                .setLabelColor(0xff056f00)
                .setWrapper(2)
        );
        // Position 3 opens the store listing and never reaches onGranted.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.dqswo_xidww_tik))
                .setResId(R.drawable.qtofuhx_yxxiaxe_tok)
                .setIconNormalColor(0xff056f00)
                .setIconPressedColor(0xff0d5302)
                .setLabelColor(0xff056f00)
                .setWrapper(3)
        );
        rfaContent.setItems(items)
                .setIconShadowColor(0xff888888);
        // build() links the layout, the button and the label list so that the button opens the
        // list.
        actionHelper = new RapidFloatingActionHelper(
                getContext(),
                actionLayout,
                actionButton,
                rfaContent
        ).build();

    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    void initImage(View rootView) {
        ImageView iv = rootView.findViewById(R.id.fragment_pictureinfo_iv);
        // With no picture set before the view is created, only an error toast is shown, the
        // image stays empty and the menu, whose actions need the picture, is hidden.
        if (picture != null) {
            // requestOptions come from onAttach, so the view shows the image center-cropped to the
            // screen's real size, the same size the helper uses for the wallpaper bitmap.
            Glide
                    .with(getContext())
                    .load(picture.a())
                    .apply(requestOptions)
                    .into(iv);
        } else {
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
            // This relies on initActionButtons having run first in onCreateView; before that,
            // actionButton is still null.
            actionButton.setVisibility(View.GONE);
        }

    }

    public interface FragmentInteractionListener {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once with a RuntimeException naming the context if the host does not implement
        // the listener.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentInteractionListener");
        }
        screenSize = new Point();
        // getRealSize gives the whole display, system bars included. For example, a 1080x2340
        // display gives override(1080, 2340), and an ARGB_8888 bitmap of that size holds
        // 1080*2340*4 = 10,108,800 bytes.
        getActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getRealSize(screenSize);

        requestOptions = new RequestOptions().override(screenSize.x, screenSize.y)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop();
        // The helper gets the same options and reports to this fragment through onResult. Creating
        // it here means it exists before any menu click can reach it.
        helper = new PictureShareHelper(this.getActivity(), requestOptions, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xtklwsmc_xdbjrnaj_tok, container, false);

        // The menu is built first so that initImage can hide its button when no picture was set.
        initActionButtons(rootView);
        initImage(rootView);
        return rootView;
    }

    @Override
    public void onResult(int result) {
        // Results can arrive from background tasks after the fragment has been removed; isAdded
        // keeps getString and getContext from running while detached, where getString would throw.
        if (isAdded()) {

            // The helper reports ok only from setAsWallpaper, so this toast pairs the label of
            // menu position 0 with "ok".
            if (result == ShareResult.ok) {
                Toast.makeText(getContext(), getString(R.string.svkzbna_vafvkyx_tik) + " ok", Toast.LENGTH_SHORT).show();
                return;
            }
            // waiting means the requested task is still running; the tap is dropped, not queued.
            if (result == ShareResult.waiting) {
                Toast.makeText(getContext(), "Wait......", Toast.LENGTH_SHORT).show();
                return;
            }
            // saved is reported for both a fresh copy and a repeated save.
            if (result == ShareResult.saved) {
                // Rebuilds the same path copyPicture writes to: the app's external Pictures
                // directory plus the picture's file name.
                String fullName = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+picture.g();
                Toast.makeText(getContext(), getString(R.string.seded_pcxxq_tik)+fullName, Toast.LENGTH_LONG).show();
                return;
            }
            // Codes other than these four fall through without a toast.
            if (result == ShareResult.failed) {
                Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
                return;
            }

        }
    }

    @Override
    public void onGranted(String[] permissionName, int code) {
        // Positions 0 and 3 do nothing here.
        if (selectedAction == 1) {
            helper.saveImage(picture);
        } else if (selectedAction == 2) {
            helper.sharePicture(picture);
        }
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        // Recorded before acting so that a later onGranted repeats this same action.
        selectedAction = position;
        if (position == 0) {
            // Passes picture.a(), the same value initImage loads into the view, so the helper can
            // load the wallpaper bitmap itself.
            helper.setAsWallpaper(picture.a());
        } else if (position == 3) {
            helper.openStoreListing();
        } else if (position == 1) {
            helper.saveImage(picture);
        } else if (position == 2) {
            helper.sharePicture(picture);
        }

    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // Label clicks are handled exactly like icon clicks, so a change to any action has to be
        // made in both methods.
        selectedAction = position;
        if (position == 0) {
            helper.setAsWallpaper(picture.a());
        } else if (position == 3) {
            helper.openStoreListing();
        } else if (position == 1) {
            helper.saveImage(picture);
        } else if (position == 2) {
            helper.sharePicture(picture);
        }
    }
}

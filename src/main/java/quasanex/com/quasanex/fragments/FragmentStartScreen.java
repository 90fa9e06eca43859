/*
 * Builds the start-screen menu: it inflates the layout, restores the saved sound setting and wires
 * buttons that start a game, open the rules, records and about dialogs, and switch sound on or
 * off. The sound setting is kept in the "APP_PREFERENCE" shared preferences under "EnableSound".
 * It is read once when the view is created and written each time the toggle changes, and the field
 * bEnableSound is kept in step so the start button knows whether to play its sound. The host must
 * call setoConnectionService before the start or records buttons are clicked, because both use the
 * stored action object.
 */
package quasanex.com.quasanex.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import quasanex.com.quasanex.Application;
import quasanex.com.quasanex.ICommonActivityAction;
import quasanex.com.quasanex.R;
import quasanex.com.quasanex.views.FragmentDialogAbout;
import quasanex.com.quasanex.views.FragmentDialogListChampion;
import quasanex.com.quasanex.views.FragmentDialogRules;

public class FragmentStartScreen extends Fragment {

    private FrameLayout flProgressBar;
    private RelativeLayout rlContent;

    private ToggleButton btnSound;
    private Button bthStartGame;
    private Button btnRools;
    private Button bntRecords;
    private ImageButton btnSetting;

    private ICommonActivityAction iCommonActivityAction;

    private SoundPool sounds;
    private AudioManager audioManager;
    private int sStart_Game;
    final String DATA_SD = Environment.
            getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/background.mp3";

    private boolean bEnableSound = false;

    private static MediaPlayer mediaPlayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start_game, container, false);

        // The default of false means that on a first launch sound is off and the toggle starts
        // unchecked.
        bEnableSound = Application.getInstance().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).getBoolean("EnableSound", false);

        rlContent = rootView.findViewById(R.id.rlContent);
        flProgressBar = rootView.findViewById(R.id.flProgressBar);
        // The progress overlay starts hidden, and setUserInformation hides it again.
        flProgressBar.setVisibility(View.GONE);

        btnSound = rootView.findViewById(R.id.btnSound);
        // The toggle's state is set here, before onViewCreated attaches its listener, so restoring
        // the saved value does not write the preference back.
        btnSound.setChecked(bEnableSound);
        bthStartGame = rootView.findViewById(R.id.bthStartGame);
        btnRools = rootView.findViewById(R.id.btnRools);
        bntRecords = rootView.findViewById(R.id.bntRecords);
        btnSetting = rootView.findViewById(R.id.btnSetting);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The pool can play up to 10 streams at once on the music stream; the last argument is the
        // source quality, 0.
        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // load returns an ID for the start-game sound, which the start button's listener later
        // passes to play.
        sStart_Game = sounds.load(getActivity(), R.raw.start_game, 1);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Immersive sticky mode hides the navigation bar; each dialog below gets a callback that
        // reapplies these same flags.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The loading screen is requested first, and the start sound is played after it only when
        // sound is enabled.
        bthStartGame.setOnClickListener(v -> {
            iCommonActivityAction.loadingScreen();
            if (bEnableSound) {
                // Arguments: sound ID, left and right volume 1, priority 0, loop 0 (play once) and
                // rate 1 (normal speed).
                sounds.play(sStart_Game, 1, 1, 0, 0, 1);
            }
        });

        btnRools.setOnClickListener(v -> {
            FragmentDialogRules fragmentDialogRools = new FragmentDialogRules();
            fragmentDialogRools.setCallBack(() -> view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
            fragmentDialogRools.show(getActivity().getSupportFragmentManager(), "dlgRools");
        });

        bntRecords.setOnClickListener(v -> {
            FragmentDialogListChampion fragmentDialogRecord = new FragmentDialogListChampion();
            // The records dialog is handed the same action object that this fragment received
            // through setoConnectionService.
            fragmentDialogRecord.setoConnectionService(iCommonActivityAction);
            fragmentDialogRecord.setCallBack(() -> view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
            fragmentDialogRecord.show(getActivity().getSupportFragmentManager(), "dlgRecord");
        });

        btnSetting.setOnClickListener(v -> {
            FragmentDialogAbout fragmentDialogSetting = new FragmentDialogAbout();
            fragmentDialogSetting.setCallBack(() -> view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
            fragmentDialogSetting.show(getActivity().getSupportFragmentManager(), "dlgSetting");
        });

        // Each change of the toggle is saved and also updates bEnableSound, so the next start
        // click follows the new setting.
        btnSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button,boolean isChecked) {
                SharedPreferences.Editor editor =
                        Application.getInstance().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).edit();
                editor.putBoolean("EnableSound", isChecked);
                // commit writes synchronously on the calling thread, so the value is stored before
                // the field is updated.
                editor.commit();
                bEnableSound = isChecked;
            }
        });
    }

    /**
     * Hides the progress overlay and shows the content container.
     */
    public void setUserInformation() {
        flProgressBar.setVisibility(View.GONE);
        rlContent.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the start or records buttons are used, because their listeners use
     * this object.
     */
    public void setoConnectionService(ICommonActivityAction iCommonActivityAction) {
        this.iCommonActivityAction = iCommonActivityAction;
    }
}

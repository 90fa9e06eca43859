/*
 * Shows the end-of-game screen in full screen: the correct answer, the best score, and buttons to
 * close, replay or rate the app. The caller passes values through setInformation and a listener
 * through setiResultActionDialog before the view is created. onCreateView reads the best score,
 * and onViewCreated reads the correct answer and wires the buttons. Close and replay report to the
 * listener and then cancel the dialog.
 */
package quasanex.com.quasanex.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import quasanex.com.quasanex.R;

public class FragmentDialogMessage extends DialogFragment {

    /**
     * Interfaces
     */
    public interface IResultActionDialog {
        /**
         * Called by the close button, just before the dialog is cancelled.
         */
        void onFireSave();

        void onFireCancel();

        /**
         * Called by the replay button; the dialog is cancelled after it, or on its own when no
         * listener is set.
         */
        void onFireRestart();
    }

    /**
     * Storage data
     */
    private String sValueMaxScore = "0";
    /**
     * Null until setInformation runs, so the answer text is empty if it was not called.
     */
    private String sCorrectValue;
    private String sFalseValue;

    /**
     * Widgets
     */
    private ImageButton ibClose;

    /**
     * Logic
     */
    private IResultActionDialog iResultActionDialog;
    private TextView tvRecord;
    private TextView tvCorrectAnswer;

    private ImageButton ibReplay;
    private ImageButton ibRate;
    private TextView tvGameOver;
    private TextView tvYourScore;
    private TextView tvHighScore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish_game_information, null);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ibClose = view.findViewById(R.id.ibClose);
        ibReplay = view.findViewById(R.id.ibReplay);
        ibRate = view.findViewById(R.id.ibRateApp);
        tvRecord = view.findViewById(R.id.tvRecord);
        tvCorrectAnswer = view.findViewById(R.id.tvCorrectAnswer);
        // Shows "0" when setInformation was not called first.
        tvRecord.setText(sValueMaxScore);
        // Makes the window fully opaque; getDialog is not null here because the dialog is built
        // before the view is inflated.
        getDialog().getWindow().getAttributes().alpha = 1.0f;
        tvGameOver = view.findViewById(R.id.tvGameOver);
        tvYourScore = view.findViewById(R.id.tvYourScore);
        tvHighScore = view.findViewById(R.id.tvHighScore);
        Typeface typefaceGame = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "fonts/cordia.ttf");
        tvGameOver.setTypeface(typefaceGame);
        tvYourScore.setTypeface(typefaceGame);
        tvCorrectAnswer.setTypeface(typefaceGame);
        tvHighScore.setTypeface(typefaceGame);
        tvRecord.setTypeface(typefaceGame);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ibClose.setOnClickListener((View v) -> {
                    // Without a listener this button does nothing and the dialog stays open.
                    if (iResultActionDialog != null) {
                        iResultActionDialog.onFireSave();
                        getDialog().cancel();
                    }
                }
        );

        ibReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iResultActionDialog != null) {
                    iResultActionDialog.onFireRestart();

                }
                // Unlike close, replay closes the dialog even with no listener.
                getDialog().cancel();

            }
        });
        tvCorrectAnswer.setText(sCorrectValue);
        ibRate.setOnClickListener((View v) -> {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(Uri.parse("market://details?id=quasanex.com.quasanex"));
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // no app store on this device
                e.printStackTrace();
            }
        });
    }

    /**
     * Values set after the view is created are not shown until the view is created again.
     */
    public void setInformation(String sCorrectValue, String sFalseValue, String sValueMaxScore) {
        this.sValueMaxScore = sValueMaxScore;
        this.sCorrectValue = sCorrectValue;
        this.sFalseValue = sFalseValue;

    }

    public void setiResultActionDialog(IResultActionDialog iResultActionDialog) {
        this.iResultActionDialog = iResultActionDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here so the dialog built next in onCreateDialog uses it.
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the shown window over the whole screen; getDialog is null when the
            // fragment is not shown as a dialog.
            dialog.getWindow().setLayout(width, height);
        }
    }
}

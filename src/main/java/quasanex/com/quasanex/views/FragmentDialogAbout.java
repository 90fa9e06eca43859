/*
 * Shows a full-screen about screen in immersive mode with two image buttons: skip closes it and
 * tells any listener, and rate opens the app's store page. onCreate picks the style and
 * onCreateDialog drops the title bar. onCreateView builds the view and wires both buttons, and
 * onStart stretches the window over the whole screen once it is shown.
 */
package quasanex.com.quasanex.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import quasanex.com.quasanex.R;
import quasanex.com.quasanex.fragments.CallBackDialog;

/**
 * Full-screen about dialog with a skip button and a store-rating button. The callBack set through
 * setCallBack hears of skip; a dialog that the system restores has none.
 */
public class FragmentDialogAbout extends DialogFragment {

    private ImageView ibRate;
    private ImageView ibSkip;
    private CallBackDialog callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, null);
            // Hides the navigation bar; with the sticky flag it comes back on a swipe and hides
            // again by itself.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ibSkip = view.findViewById(R.id.ibSkip);
        // Dismisses first, so the listener runs while the dialog is already going away; without a
        // listener, skip just closes it.
        ibSkip.setOnClickListener((View v) -> {
            dismiss();
            if (callBack != null) callBack.closeDialog();
        });
        ibRate = view.findViewById(R.id.ibRateApp2);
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

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the window gets its content, which the dialog fragment sets later;
        // requestFeature throws once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Set after super.onStart has shown the dialog; getDialog is null when the fragment is
            // not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);
    }

    public void setCallBack(CallBackDialog callBack) {
        this.callBack = callBack;
    }

    interface CallBack {
        void closeDialog();
    }
}

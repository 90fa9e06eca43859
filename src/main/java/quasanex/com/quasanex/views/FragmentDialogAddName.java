package quasanex.com.quasanex.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import quasanex.com.quasanex.R;

/**
 * Dialog that asks for a user name and passes the typed text to the listener when save is tapped.
 */
public class FragmentDialogAddName extends DialogFragment {

    /**
     * Interfaces
     */
    public interface IResultActionDialog {
        /**
         * Receives the field text exactly as typed, so it may be empty and is not trimmed.
         */
        void onFireSave(String sUserName);
    }

    /**
     * Storage data
     */
    private String sUserName = new String();

    /**
     * Widgets
     */
    private ImageButton btnSave;
    private EditText etUserName;

    /**
     * Logic
     */
    private IResultActionDialog iResultActionDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_enter_user_name, null);
        btnSave = view.findViewById(R.id.btnOk);
        etUserName = view.findViewById(R.id.etUserName);
        // Back presses and outside taps do not close the dialog while a listener waits for the
        // name: only the save button can close it then. A copy that the system restores has none,
        // and closes as any dialog. Set on the fragment, which hands it on to the dialog.
        setCancelable(iResultActionDialog == null);
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        btnSave.setOnClickListener((View v) -> {
            // With no listener set, the tap does nothing and the dialog stays open. Set the
            // listener before showing.
            if (iResultActionDialog != null) {
                iResultActionDialog.onFireSave(etUserName.getText().toString());
                // The dialog closes only after the listener has received the name.
                getDialog().cancel();
            }
        });
    }

    public void setInformation(String sUserName) {
        this.sUserName = sUserName;
    }

    public void setiResultActionDialog(IResultActionDialog iResultActionDialog) {
        this.iResultActionDialog = iResultActionDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is in raw pixels, so how much of the screen it covers depends on density. It is
        // reapplied on every resume.
        getDialog().getWindow().setLayout(1000,800);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}

/*
 * Shows the fragment_rules layout as a dialog that fills the screen, with no title and with the
 * navigation bar hidden in sticky immersive mode. The setup is split over the fragment's lifecycle
 * in the order Android calls it. onCreate picks the style, onCreateDialog drops the title,
 * onCreateView builds and wires the content, and onStart sizes the window once the dialog exists.
 */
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

import quasanex.com.quasanex.R;
import quasanex.com.quasanex.fragments.CallBackDialog;

/**
 * Full-screen rules dialog with a skip button. The callBack set through setCallBack hears of
 * skip; a dialog that the system restores has none.
 */
public class FragmentDialogRules extends DialogFragment {

    private CallBackDialog callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the layout params on fragment_rules' root are not applied; the
        // window size set in onStart decides the size instead.
        View view = inflater.inflate(R.layout.fragment_rules, null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        view.findViewById(R.id.ibSkip).setOnClickListener((View v) -> {
            // Dismissal comes first and does not depend on the callback, so the skip button still
            // closes the dialog when callBack is null.
            dismiss();
            if (callBack != null) callBack.closeDialog();
        });

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content view, which happens only
        // after onCreateView returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then there is no
        // window to size.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before onCreateDialog, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);
    }

    public void setCallBack(CallBackDialog callBack) {
        this.callBack = callBack;
    }
}

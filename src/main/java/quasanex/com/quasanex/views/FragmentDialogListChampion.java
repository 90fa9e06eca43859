package quasanex.com.quasanex.views;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import quasanex.com.quasanex.ICommonActivityAction;
import quasanex.com.quasanex.R;
import quasanex.com.quasanex.Utils;
import quasanex.com.quasanex.dao.User;
import quasanex.com.quasanex.fragments.CallBackDialog;

/**
 * Full-screen leaderboard. A header row shows the stored user's name and best score, and the top
 * users load asynchronously. Call setoConnectionService before the view is created. The callBack
 * set through setCallBack hears of skip; a dialog that the system restores has none.
 */
public class FragmentDialogListChampion extends DialogFragment {
    private ImageView ibSkip;

    private ListView lvRecords;
    private ICommonActivityAction iCommonActivityAction;

    private CallBackDialog callBack;
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_records, null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ibSkip = view.findViewById(R.id.ibSkip);
        // The header row is the current user, so its rank column is hidden.
        view.findViewById(R.id.tvNumber).setVisibility(View.GONE);
        User user = Utils.loadUserInformation();

        ((TextView) view.findViewById(R.id.tvName)).setText(user.getSName());

        ((TextView) view.findViewById(R.id.tvScore)).setText(user.getSMaxScoore());

        ibSkip.setOnClickListener((View v) -> {
            dismiss();
            if (callBack != null) callBack.closeDialog();
        });

        lvRecords = view.findViewById(R.id.lvRecords);
        // A new subscription is made each time the view is created. The list stays empty until the
        // observable emits, and each emission replaces the adapter. A failure is told to the
        // player.
        Observable<List<User>> userList = iCommonActivityAction.getServiceConnection().getTopUsers();
        subscription = userList.subscribe(new Action1<List<User>>() {
            @Override
            public void call(List<User> users) {
                RecordsAdapter recordsAdapter = new RecordsAdapter(getActivity(), 0, users);
                lvRecords.setAdapter(recordsAdapter);
            }
        }, throwable -> Toast.makeText(getActivity(), R.string.server_maintenance,
                Toast.LENGTH_SHORT).show());
        // createFromAsset throws if this file is absent from assets.
        Typeface typefaceGame = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "fonts/comic.ttf");
        ((TextView) view.findViewById(R.id.tvLeader)).setTypeface(typefaceGame);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The top users of a closed dialog are not shown.
        subscription.unsubscribe();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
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
            // super.onStart shows the dialog, so the full-screen size must be set after it.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before onCreateDialog creates the dialog.
        setStyle(STYLE_NO_TITLE, R.style.fullScreenDialog);

    }

    public void setoConnectionService(ICommonActivityAction iCommonActivityAction) {
        this.iCommonActivityAction = iCommonActivityAction;

    }

    public void setCallBack(CallBackDialog callBack) {
        this.callBack = callBack;
    }
}

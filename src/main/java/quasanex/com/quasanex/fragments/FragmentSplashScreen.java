/*
 * Shows a full-screen splash while the player's saved profile is loaded and game information for
 * that player's id is requested. A hero list reply is stored in the shared list in Utils before
 * the activity moves to the game screen. An error shows a message and returns to the start screen.
 * The activity must call setoConnectionService before the view is created, because onViewCreated
 * uses that reference at once.
 */
package quasanex.com.quasanex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import rx.Subscription;

import quasanex.com.quasanex.ICommonActivityAction;
import quasanex.com.quasanex.R;
import quasanex.com.quasanex.Utils;
import quasanex.com.quasanex.dao.User;

public class FragmentSplashScreen extends Fragment {

    private User oUser;
    private ICommonActivityAction iCommonActivityAction;
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        // Sticky immersive mode with a hidden navigation bar keeps the splash full screen; a swipe
        // shows the bars only for a short time.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oUser = Utils.loadUserInformation();

        // With no saved profile the id sent is 0, the load default.
        subscription = iCommonActivityAction
                .getServiceConnection()
                .getGameInformation(oUser.getId())
                .subscribe(heroes -> {
                    // The list is stored before the screen switch so the game screen finds it in
                    // place.
                    Utils.setHeroesArrayList(heroes);
                    iCommonActivityAction.gameScreen();

                }, throwable -> {
                    // The player is told and taken back to the start screen to try again.
                    Log.d("Test", throwable.getMessage());
                    Toast.makeText(getActivity(), R.string.server_maintenance, Toast.LENGTH_SHORT).show();
                    iCommonActivityAction.startScreen();
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply for a splash screen that was left opens no game.
        subscription.unsubscribe();
    }

    public void setoConnectionService(ICommonActivityAction iCommonActivityAction){
        this.iCommonActivityAction = iCommonActivityAction;
    }
}

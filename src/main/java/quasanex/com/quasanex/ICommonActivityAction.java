package quasanex.com.quasanex;

import android.support.v7.app.AppCompatActivity;

import quasanex.com.quasanex.dao.User;
import quasanex.com.quasanex.services.ConnectionService;

/**
 * What the activity offers its fragments and dialogs: the service connection, the user, and the
 * moves between screens.
 */
public interface ICommonActivityAction {
	ConnectionService getServiceConnection();

	User getoUser();

	void restartGame();

	void startScreen();

	void loadingScreen();

	void gameScreen();

	AppCompatActivity getActivity();
}

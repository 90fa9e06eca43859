/*
 * Hosts the app's screens in one fragment container and binds to ConnectionService on each resume.
 * When the service connects, a background thread fetches the hero list, stores it in Utils and
 * downloads each hero image to a temp file in the public Pictures directory. The user is then
 * fetched by a stored UUID; if none is stored, a name dialog appears and a user is created under a
 * new random UUID. Each fetched user is kept in a field, persisted through Utils and pushed to the
 * start screen. Fragments get this activity as their ICommonActivityAction, which gives them the
 * service and the user.
 */
package quasanex.com.quasanex;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import quasanex.com.quasanex.dao.Heroes;
import quasanex.com.quasanex.dao.User;
import quasanex.com.quasanex.fragments.FragmentGameScreen;
import quasanex.com.quasanex.fragments.FragmentSplashScreen;
import quasanex.com.quasanex.fragments.FragmentStartScreen;
import quasanex.com.quasanex.services.ConnectionService;
import quasanex.com.quasanex.views.FragmentDialogAddName;

public class MainActivity extends AppCompatActivity implements ICommonActivityAction {
	public static String TAG = "TAG_MAIN_ACTIVITY";

	/**
	 * Created in onCreate, bound in onResume and unbound in onDestroy, so onCreate must have run
	 * before either of the other two uses it.
	 */
	private static ServiceConnection sConnectionChecking;
	/**
	 * Stays null until onServiceConnected runs, so getServiceConnection returns null before then.
	 */
	static ConnectionService oServiceLoading;
	/**
	 * Set either from the stored user by checkPreference or to a fresh random UUID before the name
	 * dialog is shown.
	 */
	static String sValueUUID;

	private FragmentStartScreen oFragmentStartScreen;
	private User oUser;

	/**
	 * Returns true and caches the stored UUID only when the loaded user has a non-empty UUID; on
	 * false, sValueUUID is left unchanged.
	 */
	final boolean checkPreference() {
		User oUserLocal = Utils.loadUserInformation();

		if (oUserLocal.getSUUID().isEmpty()){
			return false;
		} else {
			sValueUUID = oUserLocal.getSUUID();
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 16 a window flag gives fullscreen; from API 16 on, immersive sticky flags hide
		// the status and navigation bars and the action bar is hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
			getSupportActionBar().hide();
		}
		setContentView(R.layout.activity_main);
		// The start fragment is shown before any service is bound, so it must cope with a null
		// getServiceConnection.
		startScreen();

		sConnectionChecking = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				ConnectionService.LoadingServiceBinder binder = (ConnectionService.LoadingServiceBinder) service;
				oServiceLoading = binder.getService();

				// Runs on its own thread, in parallel with the user lookup below.
				syncAllHeroes();
				if (checkPreference()) {
					// retry resubscribes up to 200000 times after errors, and only then does the
					// error reach the logging handler; the user is applied on the main thread.
					oServiceLoading
							.getUsers(sValueUUID)
							.subscribeOn(Schedulers.newThread())
							.observeOn(AndroidSchedulers.mainThread())
							.retry(200000)
							.subscribe(user -> {
								setUserInformation(user);
							}, throwable -> Log.d(TAG, throwable.getMessage() + " =<"));
				} else {
					FragmentDialogAddName dlgAddName = new FragmentDialogAddName();
					// Generated before the dialog so that its callback looks up and creates the
					// user under this same UUID.
					sValueUUID = UUID.randomUUID().toString();

					dlgAddName.setiResultActionDialog((sUserName) -> {
						new Thread(() -> {
							// No schedulers are set, so the lookup, the creation, the re-fetch and
							// setUserInformation all run on this new thread; the re-fetch after
							// createUsers makes the stored user the server's copy.
							oServiceLoading
									.getUsers(sValueUUID)
									.retry(200000)
									// only an unknown user (id 0) goes on to be created
									.filter(user -> {
										if (user.getId() == 0) {
											return true;
										} else {
											// A user already known under this UUID is applied at
											// once, and the chain stops without creating one.
											setUserInformation(user);
											return false;
										}
									})
									.flatMap(user ->
											oServiceLoading
													.createUsers(sValueUUID, sUserName))
									.flatMap(createdUser -> oServiceLoading.getUsers(sValueUUID))
									.subscribe(user -> setUserInformation(user),
											throwable -> Log.d(TAG, throwable.getMessage() + " =<"));
						}).start();
					});
					dlgAddName.show(MainActivity.this.getActivity().getSupportFragmentManager(), "dlg1");
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
			}
		};
	}

	@Override
	public ConnectionService getServiceConnection() {
		return oServiceLoading;
	}

	@Override
	public User getoUser() {
		return oUser;
	}

	@Override
	public void restartGame() {
		// Same transaction as startScreen, then a user re-fetch, which expects the service to be
		// bound already because oServiceLoading is dereferenced.
		oFragmentStartScreen = new FragmentStartScreen();
		oFragmentStartScreen.setoConnectionService(this);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.flFragmentContainer, oFragmentStartScreen, "TAG_START_SCREEN")
				.addToBackStack("FRAGMENT_STACK_NAME")
				.commit();

		oServiceLoading.getUsers(sValueUUID)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.retry(200000)
				.subscribe(user -> setUserInformation(user),
						throwable -> Log.d(TAG, throwable.getMessage() + " =<"));
	}

	public static ServiceConnection getsConnectionChecking() {
		return sConnectionChecking;
	}

	@Override
	public void startScreen() {
		oFragmentStartScreen = new FragmentStartScreen();
		oFragmentStartScreen.setoConnectionService(this);

		// Each screen change replaces the container content and is pushed under one back-stack
		// name; onBackPressed does its own navigation while a fragment is shown.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.flFragmentContainer, oFragmentStartScreen, "TAG_START_SCREEN")
				.addToBackStack("FRAGMENT_STACK_NAME")
				.commit();
	}

	@Override
	public void loadingScreen() {
		FragmentSplashScreen oFragmentSplashScreen = new FragmentSplashScreen();
		oFragmentSplashScreen.setoConnectionService(this);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.flFragmentContainer, oFragmentSplashScreen, "TAG_SPLASH_SCREEN")
				.addToBackStack("FRAGMENT_STACK_NAME")
				.commit();

	}

	@Override
	public void gameScreen() {
		FragmentGameScreen oFragmentGameScreen = new FragmentGameScreen();
		oFragmentGameScreen.setoConnectionService(this);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.flFragmentContainer, oFragmentGameScreen, "TAG_GAME_SCREEN")
				.addToBackStack("FRAGMENT_STACK_NAME")
				.commit();
	}

	public void syncAllHeroes() {
		Thread thread = new Thread(() -> {
			oServiceLoading
					.getListHeroes()
					.subscribe((heroes -> {
								// The list is stored before any image is downloaded, so it is
								// available while the downloads are still in progress.
								Utils.setAllHeroesArrayList(heroes);
								// download every hero image and remember its local path
								Observable
										.from(heroes)
										.subscribe(hero -> {
											// When the file cannot be created, the path is empty.
											// The write then fails inside writeImageHeroToFile,
											// and only a written file's path is stored for this id.
											String path = createPathImage(hero.getId());

											if (writeImageHeroToFile(path, hero.getSPath()))
												Utils.getAllHeroesImages().put(hero.getId(), path);
										}, throwable -> Log.d(TAG, throwable.getMessage() + " =<"));
							}),
							throwable -> {
								Toast.makeText(this.getActivity(), this.getActivity().getResources().getString(R.string.server_maintenance), Toast.LENGTH_SHORT).show();
								Log.d(TAG, throwable.getMessage() + " =<");
							});
		});
		thread.start();

	}

	private String createPathImage(int id) {
		File image;
		try {
			// For id 7 the prefix is "007", and createTempFile adds random characters before
			// ".jpg", so each sync makes a new file; the "00" also keeps the prefix at the minimum
			// of three characters.
			image = File.createTempFile("00" + id, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		} catch (IOException e) {
			return new String();
		}

		return image.getPath();
	}

	/**
	 * Returns false when the download or the write fails; the error is printed.
	 */
	private boolean writeImageHeroToFile(String pathToSaveFile, String fileUrl) {
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();

			try (FileOutputStream oFileOutputStream = new FileOutputStream(pathToSaveFile);
				 InputStream oInputStream = connection.getInputStream()) {
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte[] data = new byte[1024];
				int count;
				while ((count = oInputStream.read(data)) > 0) {
					oFileOutputStream.write(data, 0, count);
				}
			} finally {
				// Runs after try-with-resources has closed both streams, and on failure as well.
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Stores the user, persists it, and refreshes the start fragment only if one has been created.
	 */
	final void setUserInformation(User oUser) {
		this.oUser = oUser;
		Utils.saveUserInformation(this.oUser);
		if (this.oFragmentStartScreen != null) oFragmentStartScreen.setUserInformation();
		Log.d(TAG, "Actual information USER " + oUser);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the connection that onResume binds.
		Application.getInstance().unbindService(sConnectionChecking);
	}

	@Override
	public void onResume() {
		super.onResume();
		Application.getInstance().bindService(
				Application.getIntentCheckingData(),
				sConnectionChecking,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onBackPressed() {
		// Looks up the shown fragment through its tag: start finishes the activity, splash returns
		// to start, and game is cancelled before returning to start; any other fragment type
		// ignores the press.
		if (getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) != null) {
			Fragment fm = getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer).getTag());
			if (fm instanceof FragmentStartScreen) {
				finish();
			} else if (fm instanceof FragmentSplashScreen) {
					startScreen();
			} else if (fm instanceof FragmentGameScreen) {
				((FragmentGameScreen) fm).cancelGame();
				startScreen();
			}
		} else {
			// With an empty container, the default back handling applies.
			super.onBackPressed();
		}
	}

	@Override
	public AppCompatActivity getActivity() {
		return this;
	}
}

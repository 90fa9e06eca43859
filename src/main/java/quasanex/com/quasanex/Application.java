package quasanex.com.quasanex;

import android.content.Intent;

import quasanex.com.quasanex.services.ConnectionService;

/**
 * The app's Application: keeps the running instance for the preferences and the service binding.
 */
public class Application extends android.app.Application {

	private static Application instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	/**
	 * The intent that binds ConnectionService.
	 */
	public static Intent getIntentCheckingData() {
		return new Intent(instance, ConnectionService.class);
	}
}

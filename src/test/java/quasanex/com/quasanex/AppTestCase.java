package quasanex.com.quasanex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;
import quasanex.com.quasanex.dao.User;
import quasanex.com.quasanex.services.ConnectionService;

/**
 * Starts the app as the host does: the stand-in game server, ConnectionService bound for the
 * activity, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static GameServer server;

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startHost() throws Exception {
		if (server == null) {
			restartServer();
		}
		Utils.heroesArrayList = null;
		Utils.listOfAllHeroes = null;
		Utils.mapOfImageHeroes = null;
		// The device's pictures folder, where the hero images are written.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		ConnectionService service = Robolectric.setupService(ConnectionService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ConnectionService.class), service.onBind(null));
	}

	/** A new server on the build's port, as after a test stopped the last one. */
	protected static void restartServer() throws IOException {
		int port = URI.create(System.getProperty("quasanex.server")).getPort();
		server = new GameServer(port, Paths.get("stubs", "heroes.tsv")).start();
	}

	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A player known to the server and stored on the device as a returning player. */
	protected static GameServer.Player register(String name, int maxScore) {
		GameServer.Player player = new GameServer.Player();
		player.id = server.players.size() + 1;
		player.uuid = UUID.randomUUID().toString();
		player.name = name;
		player.maxScore = maxScore;
		server.players.add(player);
		User user = new User();
		user.setId(player.id);
		user.setSUUID(player.uuid);
		user.setSName(name);
		user.setSMaxScoore(String.valueOf(maxScore));
		Utils.saveUserInformation(user);
		return player;
	}

	protected static SharedPreferences preferences() {
		return Application.getInstance().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);
	}

	protected <T extends View> T find(int id) {
		return screen().getView().findViewById(id);
	}

	/** The open dialog with this tag, once it shows. */
	protected DialogFragment dialog(String tag) throws InterruptedException {
		waitFor("dialog " + tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
				&& ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().isShowing());
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Picasso hands its images to the main thread in batches, 200 ms of the clock apart. */
	protected static void waitForImages(String what, BooleanSupplier condition) throws InterruptedException {
		waitFor(what, () -> {
			idleFor(50);
			return condition.getAsBoolean();
		});
	}

	/** Runs the main looper until the condition holds, while the server's replies come in. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}

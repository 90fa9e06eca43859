/*
 * Tests MainActivity's start-up against the local GameServer: the hero list and images are synced,
 * a server that is down is reported, and a first run registers a name. It also checks that a
 * returning player's stored data is refreshed and that restart and back behave. Player state is
 * read from the APP_PREFERENCE preferences under UserId, PhoneUuid, Nickname and Score.
 */
package quasanex.com.quasanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import quasanex.com.quasanex.fragments.FragmentStartScreen;
import quasanex.com.quasanex.views.FragmentDialogAddName;

public class StartTest extends AppTestCase {

	@Test
	public void startSyncsHeroesAndTheirImages() throws Exception {
		start();
		assertTrue(screen() instanceof FragmentStartScreen);
		// Images download asynchronously, so the test waits until all ten image paths are known
		// before counting heroes.
		waitFor("hero images", () -> Utils.getAllHeroesImages().size() == 10);
		assertEquals(10, Utils.getAllHeroesArrayList().size());
		File image = new File(Utils.getAllHeroesImages().get(1));
		// A non-empty file shows the image was actually written, not only named.
		assertTrue(image.getPath(), image.length() > 0);
	}

	@Test
	public void aServerDownIsToldToThePlayer() throws Exception {
		// Stopped before start so every request fails; finally brings the shared static server
		// back.
		server.stop();
		try {
			start();
			waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(activity.getString(R.string.server_maintenance), ShadowToast.getTextOfLatestToast());

			// A game that can't start is told too, and the splash goes back to the start screen.
			Fragment before = screen();
			find(R.id.bthStartGame).performClick();
			// The splash is replaced by a new start screen, so the instance is compared as well as
			// the type.
			waitFor("the start screen", () -> screen() instanceof FragmentStartScreen && screen() != before);
			// Two toasts: one from the failed start-up sync and one from the failed game start.
			assertEquals(2, ShadowToast.shownToastCount());
		} finally {
			restartServer();
		}
	}

	@Test
	public void aFirstRunRegistersTheTypedName() throws Exception {
		start();
		// Nothing is registered, so the first run opens the name dialog under the tag dlg1.
		FragmentDialogAddName dialog = (FragmentDialogAddName) dialog("dlg1");
		// Only save closes it.
		dialog.getDialog().onBackPressed();
		idle();
		assertTrue(dialog.getDialog().isShowing());
		((EditText) dialog.getView().findViewById(R.id.etUserName)).setText("Zoe");
		dialog.getView().findViewById(R.id.btnOk).performClick();
		// UserId stays 0 until the createUser reply is stored. The server numbers players from 1,
		// so the id minus one indexes server.players.
		waitFor("the stored user", () -> preferences().getInt("UserId", 0) != 0);
		GameServer.Player player = server.players.get(preferences().getInt("UserId", 0) - 1);
		assertEquals("Zoe", player.name);
		assertEquals(player.uuid, preferences().getString("PhoneUuid", null));
		assertEquals("Zoe", preferences().getString("Nickname", null));
		// The start screen's content becomes visible once the user is registered.
		assertEquals(View.VISIBLE, find(R.id.rlContent).getVisibility());
	}

	@Test
	public void aReturningPlayerIsRefreshed() throws Exception {
		GameServer.Player player = register("Bob", 4);
		// The best score is raised on the server after register stored 4 on the device, so reading
		// "9" proves a getUser reply was saved.
		player.maxScore = 9;
		start();
		waitFor("the refreshed user", () -> "9".equals(preferences().getString("Score", null)));
		// A stored user means the name dialog is never added.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dlg1"));
		assertEquals("Bob", activity.getoUser().getSName());
	}

	@Test
	public void restartGameShowsTheStartScreenAndRefreshesThePlayer() throws Exception {
		GameServer.Player player = register("Bob", 4);
		start();
		waitFor("the user", () -> activity.getoUser() != null);
		Object before = screen();
		player.maxScore = 7;
		activity.restartGame();
		waitFor("the refreshed user", () -> "7".equals(preferences().getString("Score", null)));
		// A different FragmentStartScreen instance shows restartGame replaced the screen instead
		// of keeping it.
		assertTrue(screen() instanceof FragmentStartScreen && screen() != before);
	}

	@Test
	public void backOnTheStartScreenClosesTheApp() throws Exception {
		register("Bob", 4);
		start();
		activity.onBackPressed();
		// Back on the start screen finishes the activity.
		assertTrue(activity.isFinishing());
	}
}

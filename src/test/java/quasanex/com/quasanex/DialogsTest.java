/*
 * Robolectric tests of the three dialogs opened from the start screen: the leaderboard, the rules
 * and the settings dialog. Each test registers a returning player on the local GameServer, starts
 * MainActivity, taps a start-screen button and waits for the dialog by its fragment tag. It then
 * closes the dialog with its skip button.
 */
package quasanex.com.quasanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTestCase {

	/**
	 * Reads the text of the TextView with this id inside the given view.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Taps skip, then runs the looper so the dismissing transaction commits, and checks that the
	 * fragment has left the activity.
	 */
	void skip(DialogFragment dialog) {
		dialog.getView().findViewById(R.id.ibSkip).performClick();
		idle();
		assertFalse(dialog.isAdded());
	}

	@Test
	public void theLeaderboardListsTheTopPlayersUnderThePlayersOwnRow() throws Exception {
		// Players are registered out of score order; topUser sorts them by maxScore descending, so
		// the list must read Cy, Di, Ann.
		register("Cy", 900);
		register("Di", 800);
		register("Ann", 3);
		start();
		find(R.id.bntRecords).performClick();
		DialogFragment records = dialog("dlgRecord");
		// The header shows the device's own user, which is Ann because she was saved last by
		// register.
		assertEquals("Ann", text(records.getView(), R.id.tvName));
		assertEquals("3", text(records.getView(), R.id.tvScore));
		ListView list = records.getView().findViewById(R.id.lvRecords);
		// The adapter is set only once the topUser reply arrives, so the test waits for it.
		waitFor("the top players", () -> list.getAdapter() != null);
		assertEquals(server.players.size(), list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(first, R.id.tvNumber));
		assertEquals("Cy", text(first, R.id.tvName));
		assertEquals("900", text(first, R.id.tvScore));
		assertEquals("Di", text(list.getAdapter().getView(1, null, list), R.id.tvName));
		skip(records);
	}

	@Test
	public void aLeaderboardThatCantLoadIsToldToThePlayer() throws Exception {
		register("Ann", 3);
		// With the server stopped before start, both the start-up hero sync and the top-players
		// request fail. The server field is static, so finally restarts it for the tests that
		// follow.
		server.stop();
		try {
			start();
			find(R.id.bntRecords).performClick();
			dialog("dlgRecord");
			// One toast for the heroes' sync, one for the top players.
			waitFor("two toasts", () -> ShadowToast.shownToastCount() == 2);
			assertEquals(activity.getString(R.string.server_maintenance), ShadowToast.getTextOfLatestToast());
		} finally {
			restartServer();
		}
	}

	@Test
	public void theRulesShowUntilSkipped() throws Exception {
		register("Ann", 3);
		start();
		find(R.id.btnRools).performClick();
		skip(dialog("dlgRools"));
	}

	@Test
	public void aboutRatesTheAppAndClosesOnSkip() throws Exception {
		register("Ann", 3);
		start();
		find(R.id.btnSetting).performClick();
		DialogFragment about = dialog("dlgSetting");
		about.getView().findViewById(R.id.ibRateApp2).performClick();
		assertEquals("market://details?id=quasanex.com.quasanex", shadowOf(activity).getNextStartedActivity().getDataString());
		// The dialog as the system restores it after a rotation.
		activity = controller.recreate().get();
		idle();
		skip(dialog("dlgSetting"));
	}
}

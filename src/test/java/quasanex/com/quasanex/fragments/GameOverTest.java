/*
 * Tests both ways a game ends and the end dialog dlg1. Five right picks give a win and a new best
 * score; five mistakes give a loss that keeps the old best. The dialog's buttons are checked too:
 * rate opens the market page, close returns to the start screen, and replay starts a fresh game
 * from the first pair.
 */
package quasanex.com.quasanex.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import gameserver.GameServer;
import quasanex.com.quasanex.R;
import quasanex.com.quasanex.views.FragmentDialogMessage;

public class GameOverTest extends GameTestCase {

	// Aurora 875 : Basalt 52, Cinder 500 : Drift 500, Ember 999 : Frost 7, Gale 310 : Hail 640,
	// Iris 120 : Jade 455.
	static final boolean[] RIGHT_PICKS = {true, false, true, false, false};

	@Test
	public void aPerfectGameEndsWithAWinAndANewBest() throws Exception {
		GameServer.Player player = register("Ann", 3);
		startGame();
		for (boolean left : RIGHT_PICKS) {
			// pick waits for each server reply and the fade-in, so the five pairs are played
			// strictly one after another.
			pick(left);
		}
		FragmentDialogMessage message = (FragmentDialogMessage) dialog("dlg1");
		assertEquals(1, player.win);
		// The new best of 5 beats the stored 3, so the app sent setMaxScore and also saved "5" on
		// the device.
		assertEquals(5, player.maxScore);
		assertEquals("5", preferences().getString("Score", null));
		assertEquals("5", ((TextView) message.getView().findViewById(R.id.tvCorrectAnswer)).getText().toString());
		// tvRecord shows 3, the best score from before this game, even though 5 is now stored.
		assertEquals("3", ((TextView) message.getView().findViewById(R.id.tvRecord)).getText().toString());

		message.getView().findViewById(R.id.ibRateApp).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=quasanex.com.quasanex", market.getDataString());
		message.getView().findViewById(R.id.ibClose).performClick();
		idle();
		assertEquals(FragmentStartScreen.class, screen().getClass());
	}

	@Test
	public void eachMistakeCostsAStarAndTheFifthEndsTheGameKeepingTheBest() throws Exception {
		GameServer.Player player = register("Ann", 3);
		startGame();
		int answers = server.answers.size();
		// The stars are listed in the order mistakes hide them, the fifth star first.
		int[] stars = {R.id.ivFiveStar, R.id.ivFourthStar, R.id.ivThirdStar, R.id.ivSecondStar, R.id.ivFirstStar};
		for (int i = 0; i < stars.length; i++) {
			// Negating the right pick taps the wrong side of every pair.
			pick(!RIGHT_PICKS[i]);
			assertEquals(View.INVISIBLE, find(stars[i]).getVisibility());
			if (i < 4) {
				// The next star stays visible until its own mistake.
				assertEquals(View.VISIBLE, find(stars[i + 1]).getVisibility());
			}
		}
		FragmentDialogMessage message = (FragmentDialogMessage) dialog("dlg1");
		// Only four answers reach registerAnswer; the fifth mistake ends the game without one.
		assertEquals(4, server.answers.size() - answers);
		assertEquals(1, player.lose);
		// A score of 0 does not beat 3, so the best score stays unchanged on the server and the
		// device.
		assertEquals(3, player.maxScore);
		assertEquals("3", preferences().getString("Score", null));
		assertEquals("0", ((TextView) message.getView().findViewById(R.id.tvCorrectAnswer)).getText().toString());
		assertEquals("3", ((TextView) message.getView().findViewById(R.id.tvRecord)).getText().toString());

		message.getView().findViewById(R.id.ibReplay).performClick();
		// Replay brings a new FragmentGameScreen instance, so the old one in game is excluded.
		waitFor("a new game", () -> screen() instanceof FragmentGameScreen && screen() != game);
		game = (FragmentGameScreen) screen();
		// The new game starts again from the first pair, Aurora on the left.
		assertEquals("Aurora", name(true));
		assertEquals(View.VISIBLE, find(R.id.ivFiveStar).getVisibility());
	}
}

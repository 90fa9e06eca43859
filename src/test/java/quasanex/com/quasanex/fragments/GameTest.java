/*
 * Tests play on the game screen against the local GameServer. It covers the first pair and the
 * timer, how a tap is scored and sent as registerAnswer, the timeout, three one-use hint buttons,
 * the sound toggle and back. Holding the server's monitor with synchronized (server) blocks its
 * synchronized request handler. That stalls replies so the test can see the state between an
 * answer and the next pair.
 */
package quasanex.com.quasanex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quasanex.com.quasanex.R;

public class GameTest extends GameTestCase {

	int shown(boolean left, int id) {
		// Returns the drawable resource id shown by an ImageView on one side, so images can be
		// compared by resource.
		return shadowOf(((ImageView) side(left).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String lastAnswer() {
		// The latest registerAnswer the server received, as "idFirstCard idSecondCard result".
		return server.answers.get(server.answers.size() - 1);
	}

	@Test
	public void newGameShowsTheFirstPairAndRunsTheTimer() throws Exception {
		register("Ann", 0);
		// Sound is turned on before start so the start screen's SoundPool plays the start sound
		// when the game begins.
		preferences().edit().putBoolean("EnableSound", true).commit();
		start();
		find(R.id.bthStartGame).performClick();
		// sounds is private to the start screen, so it is read by reflection.
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(screen(), "sounds")).wasResourcePlayed(R.raw.start_game));
		startGame();
		assertEquals("Aurora", name(true));
		assertEquals("Basalt", name(false));
		waitForImages("the heroes' images", () -> ((ImageView) side(true).findViewById(R.id.ivIconHero)).getDrawable() != null
				&& ((ImageView) side(false).findViewById(R.id.ivIconHero)).getDrawable() != null);
		// Moves the clock 7.5 s on; at that point the timer's progress bar must lie strictly
		// between 40 and 60.
		idleFor(7500);
		int progress = ((ProgressBar) find(R.id.progressbar)).getProgress();
		assertTrue("progress " + progress, progress > 40 && progress < 60);
	}

	@Test
	public void answersScoreOrCostAStarAndLoadTheNextPair() throws Exception {
		register("Ann", 0);
		startGame();
		pick(true);
		// The left tap on the first pair sends ids 1 and 2 (Aurora and Basalt) with result 1.
		assertEquals("1 2 1", lastAnswer());
		assertEquals("1", ((TextView) find(R.id.tvScore)).getText().toString());
		// After an answer each rate is shown as three digit images: Aurora's 875 gives 8, 7, 5 and
		// Basalt's 52 gives 0, 5, 2, with a leading zero.
		assertEquals(R.drawable.eight, shown(true, R.id.ivFirstDigit));
		assertEquals(R.drawable.seven, shown(true, R.id.ivSecondDigit));
		assertEquals(R.drawable.five, shown(true, R.id.ivLastDigit));
		assertEquals(R.drawable.zero, shown(false, R.id.ivFirstDigit));
		assertEquals(R.drawable.five, shown(false, R.id.ivSecondDigit));
		assertEquals(R.drawable.two, shown(false, R.id.ivLastDigit));
		assertEquals(R.drawable.win, shown(true, R.id.ivItemResult));
		assertEquals(R.drawable.loose, shown(false, R.id.ivItemResult));
		assertEquals("Cinder", name(true));

		// Equal rates go to the right: a left pick is a mistake.
		pick(true);
		// Cinder and Drift are ids 3 and 4, and both rate 500; the score stays 1 and the fifth
		// star goes.
		assertEquals("3 4 1", lastAnswer());
		assertEquals("1", ((TextView) find(R.id.tvScore)).getText().toString());
		assertEquals(View.INVISIBLE, find(R.id.ivFiveStar).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.ivFourthStar).getVisibility());
		// The right side is marked as the winner of the tie.
		assertEquals(R.drawable.win, shown(false, R.id.ivItemResult));
		assertEquals("Ember", name(true));

		// A reply that comes after the fade-in has ended loads the next pair then.
		synchronized (server) {
			// While the test holds the server's lock, the reply to this tap cannot be sent, so the
			// 1.3 s fade-in ends and Ember is still shown.
			side(true).findViewById(R.id.ivIconHero).performClick();
			idleFor(1300);
			assertEquals("Ember", name(true));
		}
		// Releasing the lock lets the reply through and Gale's pair loads; Ember's 999 beats
		// Frost's 7, so the score becomes 2.
		waitFor("the next pair", () -> "Gale".equals(name(true)));
		assertEquals("2", ((TextView) find(R.id.tvScore)).getText().toString());

		// A rotation keeps the game as it stands.
		RuntimeEnvironment.setQualifiers("+land");
		// The landscape qualifier plus configurationChange simulate a rotation, and the same
		// fragment instance must still be on screen.
		controller.configurationChange();
		idle();
		assertEquals(game, screen());
		assertEquals("Gale", name(true));
	}

	@Test
	public void aTimeoutCostsAStarAndLoadsTheNextPair() throws Exception {
		register("Ann", 0);
		startGame();
		// The server holds its reply past the fade-in: meanwhile the pair, answered by the timeout,
		// takes no tap.
		synchronized (server) {
			// 15.2 s of clock pass with the reply held back: the timeout counts one mistake and
			// disables taps on the pair.
			idleFor(15200);
			assertEquals(1, game.iCountMistake);
			assertFalse(side(true).findViewById(R.id.ivIconHero).isEnabled());
		}
		waitFor("the next pair", () -> "Cinder".equals(name(true)));
		// The timeout shows its own toast and sends registerAnswer for pair 1 and 2.
		assertEquals("Times out", ShadowToast.getTextOfLatestToast());
		assertEquals("1 2 1", lastAnswer());
		assertEquals(View.INVISIBLE, find(R.id.ivFiveStar).getVisibility());
		assertEquals("0", ((TextView) find(R.id.tvScore)).getText().toString());
	}

	@Test
	public void eachHintWorksOnce() throws Exception {
		register("Ann", 0);
		startGame();
		// btnBadly shows each hero's producer icon, good for Aurora and bad for Basalt, and then
		// disables itself.
		find(R.id.btnBadly).performClick();
		assertEquals(R.drawable.good, shown(true, R.id.ivProducer));
		assertEquals(R.drawable.bad, shown(false, R.id.ivProducer));
		assertFalse(find(R.id.btnBadly).isEnabled());

		find(R.id.btnDistribute).performClick();
		// The owners' icons come through Picasso, so waitForImages advances the clock while it
		// waits.
		waitForImages("the owners' icons", () -> ((ImageView) side(true).findViewById(R.id.ivIconBadly)).getDrawable() != null);
		assertEquals(View.VISIBLE, side(false).findViewById(R.id.ivIconBadly).getVisibility());
		assertFalse(find(R.id.btnDistribute).isEnabled());

		int answers = server.answers.size();
		// Skip disables both heroes, then sends result 0 for the pair without changing the score
		// or the stars.
		find(R.id.btnSkipHero).performClick();
		assertFalse(side(false).findViewById(R.id.ivIconHero).isEnabled());
		awaitAnswer(answers);
		waitFor("the next pair", () -> "Cinder".equals(name(true)));
		assertEquals("1 2 0", lastAnswer());
		assertEquals("0", ((TextView) find(R.id.tvScore)).getText().toString());
		assertEquals(View.VISIBLE, find(R.id.ivFiveStar).getVisibility());
		assertFalse(find(R.id.btnSkipHero).isEnabled());
		// On the next pair the producer icons are hidden again, so the hint lasted only one pair.
		assertEquals(View.GONE, side(true).findViewById(R.id.ivProducer).getVisibility());
	}

	@Test
	public void theSoundToggleTurnsTheGameSoundsOn() throws Exception {
		register("Ann", 0);
		start();
		// The toggle on the start screen stores EnableSound as true.
		find(R.id.btnSound).performClick();
		assertTrue(preferences().getBoolean("EnableSound", false));
		SoundPool sounds = ReflectionHelpers.getField(screen(), "sounds");
		find(R.id.bthStartGame).performClick();
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.start_game));
		waitFor("the game screen", () -> screen() instanceof FragmentGameScreen);
		game = (FragmentGameScreen) screen();
		pick(true);
		// sounds on the game screen can be read directly because the test shares the fragments
		// package.
		assertTrue(shadowOf(game.sounds).wasResourcePlayed(R.raw.correct_answer));
	}

	@Test
	public void backLeavesTheGameAndTheSplashForTheStartScreen() throws Exception {
		register("Ann", 0);
		startGame();
		int answers = server.answers.size();
		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof FragmentStartScreen);
		// 16 s after leaving, no new answer has reached the server, so no timeout fired after
		// back.
		idleFor(16000);
		assertEquals(answers, server.answers.size());

		find(R.id.bthStartGame).performClick();
		// Pending transactions are run at once so the splash is seen before it moves on.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(screen() instanceof FragmentSplashScreen);
		activity.onBackPressed();
		// Back on the splash returns to the start screen.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(screen() instanceof FragmentStartScreen);
	}
}

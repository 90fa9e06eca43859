package quasanex.com.quasanex.fragments;

import android.view.View;
import android.widget.TextView;

import quasanex.com.quasanex.AppTestCase;
import quasanex.com.quasanex.R;

/**
 * A registered player's game, started from the start screen, and the moves in it.
 */
public abstract class GameTestCase extends AppTestCase {

	protected FragmentGameScreen game;

	protected FragmentGameScreen startGame() throws InterruptedException {
		start();
		find(R.id.bthStartGame).performClick();
		waitFor("the game screen", () -> screen() instanceof FragmentGameScreen);
		game = (FragmentGameScreen) screen();
		return game;
	}

	protected View side(boolean left) {
		return find(left ? R.id.viewLeft : R.id.viewRight);
	}

	protected String name(boolean left) {
		return ((TextView) side(left).findViewById(R.id.tvHeroName)).getText().toString();
	}

	/** Taps a hero; the server's reply moves to the next pair, which loads when the fade-in ends. */
	protected void pick(boolean left) throws InterruptedException {
		int answers = server.answers.size();
		int position = game.iCurrentPosition;
		side(left).findViewById(R.id.ivIconHero).performClick();
		if (game.iCountMistake < 5) {
			awaitAnswer(answers);
			waitFor("the answer", () -> game.iCurrentPosition == position + 2);
		}
		idleFor(1300);
	}

	/** Waits for the server to take the answer, so that, as on a phone, its reply lands while the
	 * fade-in still runs: the main looper runs the fade-in's frames at once. */
	protected static void awaitAnswer(int answers) throws InterruptedException {
		for (int i = 0; i < 500 && server.answers.size() == answers; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
	}
}

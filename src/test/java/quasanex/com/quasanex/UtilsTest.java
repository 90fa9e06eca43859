/*
 * Robolectric tests of three Utils helpers that need no server. The first round-trips a User
 * through the preferences, including the defaults of an empty store. The second maps digit strings
 * to digit drawables, and the third cuts an animation out of a sprite sheet asset.
 */
package quasanex.com.quasanex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quasanex.com.quasanex.dao.User;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void theUserRoundTripsThroughThePreferencesWithDefaults() {
		// Robolectric gives each test fresh preferences, so this load sees only defaults: id 0,
		// score "0" and an empty uuid and name.
		User empty = Utils.loadUserInformation();
		assertEquals(Integer.valueOf(0), empty.getId());
		assertEquals("0", empty.getSMaxScoore());
		assertEquals("", empty.getSUUID());
		assertEquals("", empty.getSName());

		User user = new User();
		user.setId(7);
		user.setSUUID("uuid-7");
		user.setSName("Eve");
		user.setSWin("2");
		user.setSLose("3");
		user.setSMaxScoore("11");
		Utils.saveUserInformation(user);
		User loaded = Utils.loadUserInformation();
		assertEquals(Integer.valueOf(7), loaded.getId());
		assertEquals("uuid-7", loaded.getSUUID());
		assertEquals("Eve", loaded.getSName());
		assertEquals("2", loaded.getSWin());
		assertEquals("3", loaded.getSLose());
		assertEquals("11", loaded.getSMaxScoore());
	}

	@Test
	public void digitsHaveTheirImagesAndAnythingElseShowsZero() {
		int[] digits = {R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four,
				R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};
		for (int i = 0; i < 10; i++) {
			// "" + i gives the strings "0" to "9"; getCreatedFromResId tells which drawable
			// resource each one was loaded from.
			assertEquals(digits[i], shadowOf(Utils.getDrawable(RuntimeEnvironment.getApplication(), "" + i)).getCreatedFromResId());
		}
		// "10" is not one digit and falls back to the zero image.
		assertEquals(R.drawable.zero, shadowOf(Utils.getDrawable(RuntimeEnvironment.getApplication(), "10")).getCreatedFromResId());
	}

	@Test
	public void theAnimationIsCutFromTheSheet() {
		// The activity is only created, not set up; it serves as the context that getAnimation
		// loads the asset through.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AnimationDrawable animation = Utils.getAnimation(activity, "BlueSmoke512.png");
		// The 512-wide sheet yields 24 frames, each 512 pixels wide and shown for 45 ms.
		assertEquals(24, animation.getNumberOfFrames());
		assertEquals(512, ((BitmapDrawable) animation.getFrame(23)).getBitmap().getWidth());
		assertEquals(45, animation.getDuration(0));
		// A missing asset gives an empty animation instead of an exception.
		assertEquals(0, Utils.getAnimation(activity, "missing.png").getNumberOfFrames());
	}
}

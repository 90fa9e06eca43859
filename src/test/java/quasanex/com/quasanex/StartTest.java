package quasanex.com.quasanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import quasanex.com.quasanex.fragments.FragmentStartScreen;

public class StartTest extends AppTestCase {

	@Test
	public void startSyncsHeroesAndTheirImages() throws Exception {
		start();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof FragmentStartScreen);
		waitFor("hero images", () -> Utils.getAllHeroesImages().size() == 10);
		assertEquals(10, Utils.getAllHeroesArrayList().size());
		File image = new File(Utils.getAllHeroesImages().get(1));
		assertTrue(image.getPath(), image.length() > 0);
	}
}

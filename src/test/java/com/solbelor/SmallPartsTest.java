/*
 * Checks three small parts: the id generator's sequence, how an IOException is mapped to a
 * SuperIOException subtype, and Product's texts read from string resources.
 */
package com.solbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbelor.ad.Product;
import com.solbelor.unityandroid.R;
import com.solbelor.util.IDGenerator;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
	@Test
	public void idsFollowTheSeed() {
		IDGenerator.setSeed(1);
		// next returns one more than the seed or the last id: seed 1 gives 2, then 3, and seed 41
		// gives 42.
		assertEquals(Arrays.asList(2, 3), Arrays.asList(IDGenerator.next(), IDGenerator.next()));
		IDGenerator.setSeed(41);
		assertEquals(42, IDGenerator.next());
	}

	@Test
	public void aFullDiskGivesNoSpaceIOException() {
		// A lowercase "no space left on device" message must still map to NoSpaceIOException, and
		// the original exception stays its cause.
		IOException full = new IOException("no space left on device");
		SuperIOException wrapped = SuperIOException.newIOException(full);
		assertTrue(wrapped instanceof NoSpaceIOException);
		assertSame(full, wrapped.getCause());

		// Any other message, or none at all, gives a plain SuperIOException.
		assertEquals(SuperIOException.class, SuperIOException.newIOException(new IOException("Broken pipe")).getClass());
		assertEquals(SuperIOException.class, SuperIOException.newIOException(new IOException()).getClass());
	}

	@Test
	public void productTextsComeFromStringResources() {
		Product product = new Product(RuntimeEnvironment.getApplication(), R.drawable.icon, R.string.app_name,
				R.string.daily_bonus_notification, R.string.ok);
		// The last resource id supplies the package name, here the "OK" string, and the third
		// supplies the description.
		assertEquals(Arrays.asList(R.drawable.icon, "Zombie Assault", "OK"),
				Arrays.asList(product.getLogoResId(), product.getName(), product.getPackageName()));
		assertTrue(product.getDescription().startsWith("Your daily bonus"));
	}
}

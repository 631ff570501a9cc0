/*
 * Checks both logger back ends: the default SystemOutLogger drops info and prints errors to
 * standard error, and AndroidLogger sends only errors to logcat under its SUPER_TAG.
 */
package com.solbelor.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbelor.GameHarness;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	@Test
	public void defaultLoggerPrintsErrorsOnlyInTheTaggedFormat() {
		assertTrue(LoggerFactory.logger instanceof SystemOutLogger);
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		// Both streams are swapped for buffers and restored in the finally, so a failing call
		// can't leave System.out redirected for other tests.
		System.setOut(new PrintStream(outBytes, true));
		System.setErr(new PrintStream(errBytes, true));
		try {
			LoggerFactory.logger.info(LoggerTest.class, "not shown");
			LoggerFactory.logger.error(LoggerTest.class, "one");
			LoggerFactory.logger.error(LoggerTest.class, "a", 1);
			LoggerFactory.logger.error(LoggerTest.class, new IllegalStateException("boom"));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals("", outBytes.toString());
		String[] lines = errBytes.toString().split("\n");
		// Each error line is "[SimpleClassName]:" and then the message. A single object is printed
		// as is, but several objects each get a trailing space, so "a", 1 gives "a 1 ". A
		// throwable prints as its toString.
		assertEquals(Arrays.asList("[LoggerTest]:one", "[LoggerTest]:a 1 ", "[LoggerTest]:java.lang.IllegalStateException: boom"),
				Arrays.asList(lines[0], lines[1], lines[2]));
	}

	@Test
	public void androidLoggerWritesToLogcatUnderSuper() {
		Logger previous = LoggerFactory.logger;
		LoggerFactory.setLogger(new AndroidLogger());
		try {
			LoggerFactory.logger.info(LoggerTest.class, "not shown");
			LoggerFactory.logger.error(LoggerTest.class, "x", "y");
		} finally {
			// LoggerFactory.logger is static and shared, so the previous logger is put back even
			// if a call fails.
			LoggerFactory.setLogger(previous);
		}
		assertEquals(Arrays.asList("[LoggerTest]:x y "), GameHarness.logs(AndroidLogger.SUPER_TAG));
	}
}

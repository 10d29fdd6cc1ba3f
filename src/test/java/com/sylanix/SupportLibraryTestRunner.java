package com.sylanix;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test against legacy.ap_, the resource table in which com.android.support's appcompat-v7 resources win (its
 * decor layouts name android.support.v7.widget classes): for tests of the com.sylanix module's android.support
 * activities and fragments. Everything else uses the plain RobolectricTestRunner and main.ap_.
 */
public class SupportLibraryTestRunner extends RobolectricTestRunner {
	static final String CONFIG = "com/android/tools/test_config.legacy.properties";

	public SupportLibraryTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties p = new Properties();
		try (InputStream in = SupportLibraryTestRunner.class.getClassLoader().getResourceAsStream(CONFIG)) {
			if (in == null) {
				throw new IllegalStateException(CONFIG + " is not on the test classpath: tools/android-res.sh writes it");
			}
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}
}

package com.telvatia.chelaichewang;

import backend.Backend;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in: it starts before any sandbox reads GlobalConfig, and its classes
 * stay outside the sandbox (with Gson, the type of its state) so that tests and the server share one state.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			Backend.local();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	/** Ends the test's screens (their timers post to the main thread) while the application is still up. */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Device.class.getName()).getMethod("closeAll").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}

	/** Lets the app's last requests be answered before the sandbox is reset, so that no answer reaches the next test. */
	@Override
	protected void finallyAfterTest(FrameworkMethod method) {
		try {
			Backend.quiet(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		super.finallyAfterTest(method);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("backend").doNotAcquirePackage("com.google.gson").build();
	}
}

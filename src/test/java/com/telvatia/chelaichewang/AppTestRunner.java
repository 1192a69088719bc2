package com.telvatia.chelaichewang;

import backend.Backend;

import java.lang.reflect.Method;
import java.util.Map;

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

	/**
	 * Lets the app's last requests be answered, and its threads hand on their answers, before the sandbox is
	 * reset, so that no answer reaches the next test.
	 */
	@Override
	protected void finallyAfterTest(FrameworkMethod method) {
		try {
			Backend.quiet(300);
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end && appThreadBusy()) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		super.finallyAfterTest(method);
	}

	/** Whether another thread is running the app's code or a stand-in's (an answer on its way to the main thread). */
	private static boolean appThreadBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : t.getValue()) {
				if (t.getKey() != Thread.currentThread() && f.getClassName().matches("(com\\.telvatia|com\\.lidroid|com\\.handmark)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("backend").doNotAcquirePackage("com.google.gson").build();
	}
}

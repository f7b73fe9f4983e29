package com.briteto.rt_android_open;

/**
 * The program's App for the tests (robolectric.properties): App.onCreate runs whole, then the JVM's
 * own uncaught-exception handler is put back. Bugly's handler ends the process to restart the app,
 * which in a test run would end the whole test JVM instead of reporting the exception.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Taken before super.onCreate, which installs its own handler.
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }
}

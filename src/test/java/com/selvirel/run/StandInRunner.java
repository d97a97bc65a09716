package com.selvirel.run;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import standin.StandInServer;

/**
 * Robolectric's runner with the stand-in server started first, so that server.base is set before
 * MyApplication.onCreate runs. The server is the sandbox's own class, the one the tests see.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Started through the sandbox's own copy of the class, so the tests see its static state.
        // This runs before super.beforeTest, which creates the application.
        sandbox.bootstrappedClass(StandInServer.class).getMethod("start").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

package com.dalvovo.testsupport;

import host.mixin.MixinHost;

import org.junit.platform.launcher.LauncherInterceptor;

/** Loads the tests, and through them the mod and the game, with the mixin class loader, as the start does. */
public class MixinLauncherInterceptor implements LauncherInterceptor {

    private final ClassLoader original = Thread.currentThread().getContextClassLoader();

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread.currentThread().setContextClassLoader(MixinHost.classLoader());
        try {
            return invocation.proceed();
        } finally {
            Thread.currentThread().setContextClassLoader(original);
        }
    }

    @Override
    public void close() {
        Thread.currentThread().setContextClassLoader(original);
    }
}

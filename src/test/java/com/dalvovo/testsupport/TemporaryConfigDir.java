package com.dalvovo.testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Points the Forge config dir at a new temporary folder before any test loads the mod. */
public class TemporaryConfigDir implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            System.setProperty("dalvovo.configDir", Files.createTempDirectory("dalvovo-config").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

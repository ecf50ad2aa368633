/*
 * Keeps the device's switches and readings as small text files under target/device, one per name,
 * which tests write before a screen opens and read back after.
 */
package com.obvonor.stability;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The device as the stabilityjni stand-in plays it: one file per switch and reading. */
final class Device {
    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    private static final File DIR = new File("target/device");

    private Device() {
    }

    static void clear() {
        // listFiles gives null while the directory does not exist yet.
        File[] files = DIR.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // Makes the directory again so that set can write into it.
        DIR.mkdirs();
    }

    static void set(String name, String value) throws IOException {
        Files.write(new File(DIR, name).toPath(), value.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String name) throws IOException {
        // trim drops any newline or spaces around the value a writer leaves.
        return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8).trim();
    }
}

/*
 * Appends a timestamped level and message, then the exception's stack trace, to telvozo.log in the
 * data directory, creating parent directories first; synchronized calls keep entries from
 * interleaving.
 */
package com.telvozo.pos.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class LogToFile {

    public static synchronized void log(String level, String message, Throwable ex) {
        java.io.File file = FilerUtils.getInstance().getFileFullPath("telvozo.log");
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new Date() + " " + level + ": " + message);
            ex.printStackTrace(out);
        } catch (IOException ioex) {
            // On a write failure the original trace goes to standard error instead.
            ex.printStackTrace();
        }
    }
}

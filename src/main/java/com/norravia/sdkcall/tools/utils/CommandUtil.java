/*
 * Runs shell commands through a spawned sh process and returns their standard output as a string,
 * and reads Android system properties by reflection. One shared instance comes from
 * getSingleInstance. The exec method writes the command to the shell's stdin, closes it, reads
 * stdout to end of stream, then waits for the process and tears it down. Both public methods
 * return null when anything throws.
 */
package com.norravia.sdkcall.tools.utils;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {

    /**
     * The holder class is initialized only on the first getSingleInstance call, and JVM class
     * initialization runs once, so a single instance is created.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    private CommandUtil() {
    }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns an empty string for a null stream. Otherwise it appends 512-byte chunks, each
     * decoded with the platform default charset. A read error ends the loop and returns whatever
     * was collected before it.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];
        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                // A read of 0 just loops again; only -1 ends the stream.
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public String exec(String command) {
        BufferedInputStream errorresult = null;
        BufferedOutputStream cmd = null;
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("sh");
            cmd = new BufferedOutputStream(proc.getOutputStream());
            errorresult = new BufferedInputStream(proc.getInputStream());
            // Sends the shell's stderr to /dev/null, so only stdout is captured.
            cmd.write("exec 2>/dev/null\n".getBytes());
            cmd.write(command.getBytes());
            cmd.write('\n');
            cmd.flush();
            // Closing stdin ends the shell's input, so sh exits after the command and the read
            // below reaches end of stream.
            cmd.close();
            String exec_reuslt = getStrFromBufferInputSteam(errorresult);
            proc.waitFor();
            return exec_reuslt;
        } catch (Exception e) {
            // failures fall through to a null result
        } finally {
            // The finally block also runs after the return above, so the process is destroyed on
            // every path.
            try {
                if (cmd != null) cmd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (errorresult != null) errorresult.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (proc != null) proc.destroy();
        }
        return null;
    }

    public String getProperty(String key) {
        String value = null;
        try {
            // SystemProperties is not public API, so its static get is looked up by name and
            // invoked with a null receiver.
            @SuppressLint("PrivateApi")
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object result = get.invoke(null, key);
            if (result != null) {
                value = (String) result;
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

}

/*
 * Runs a fixed command array and collects its standard output line by line. The only command asks
 * which to locate su and print its path.
 */
package com.torbenix.fenvevio.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs the shell commands the device checks use.
 */
public class ExecShell {
    public enum SHELL_CMD {
        check_su_binary(new String[]{"/system/xbin/which", "su"});

        final String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    /**
     * The lines the command prints, or null when it prints nothing or can't be run.
     */
    public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
        ArrayList<String> lines = new ArrayList<>();
        try {
            // exec with an array passes each element as its own argument, with no shell parsing or
            // quoting.
            Process process = Runtime.getRuntime().exec(shellCmd.command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(line);
                }
            }
            // The exit status is not looked at. Whether any line was printed decides the answer.
            process.waitFor();
        } catch (Exception e) {
            return null;
        }
        // Empty output becomes null, the same answer as a command that could not be run.
        return lines.isEmpty() ? null : lines;
    }
}

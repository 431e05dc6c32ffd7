/*
 * Splits command-line arguments into a leading command and a map keyed by dash-prefixed names.
 */
package net.fabricmc.installer.util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Parses "command -name value ... -flag": a name that no value follows is a flag.
 */
public class ArgumentParser {
	private final String command;
	private final Map<String, String> args = new HashMap<>();

	public ArgumentParser(String[] args) {
		// Expects at least one argument; Main only builds a parser after checking the array is not
		// empty.
		command = args[0];

		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				String name = args[i].substring(1);
				// For example, "manualmode -dir /x -noprofile" gives dir mapped to /x and
				// noprofile mapped to null; a token after a name that starts with a dash becomes
				// the next name, and other loose tokens are skipped.
				String value = i + 1 < args.length && !args[i + 1].startsWith("-") ? args[++i] : null;
				// A repeated name overwrites, so the last value wins.
				this.args.put(name, value);
			}
		}
	}

	public String getCommand() {
		return command;
	}

	public boolean has(String name) {
		return args.containsKey(name);
	}

	public String getOrDefault(String name, Supplier<String> defaultValue) {
		String value = args.get(name);
		// Flags map to null, so for them this also returns the default.
		return value != null ? value : defaultValue.get();
	}
}

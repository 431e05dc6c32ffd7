/*
 * Entry point: with no arguments it opens the window; otherwise the first argument is a command,
 * matched without regard to case against each handler's name. Config, mod list and built-in
 * options load in the static initializer, so an IOException there fails class initialisation with
 * an UncheckedIOException as the cause.
 */
package net.fabricmc.installer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

import net.fabricmc.installer.client.ManualClientHandler;
import net.fabricmc.installer.util.ArgumentParser;

public class Main {
	public static final Config CONFIG;
	public static final InstallableMods MODS;
	public static final MinecraftOptions BUILTIN_OPTIONS;

	static {
		try {
			CONFIG = Config.load();
			MODS = InstallableMods.load();
			BUILTIN_OPTIONS = MinecraftOptions.load();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static final List<Handler> HANDLERS = Collections.singletonList(new ManualClientHandler());

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			InstallerGui.start();
			return;
		}

		ArgumentParser argumentParser = new ArgumentParser(args);
		String command = argumentParser.getCommand();

		// Both "help" and an unmatched command fall through to the listing below; only a matched
		// command returns early.
		if (!command.equals("help")) {
			for (Handler handler : HANDLERS) {
				if (handler.name().equalsIgnoreCase(command)) {
					handler.installCli(argumentParser);
					return;
				}
			}

			System.out.println("Unknown command: " + command);
		}

		// Prints one line per handler, in the form of name, a space, then its help text.
		for (Handler handler : HANDLERS) {
			System.out.println(handler.name() + " " + handler.cliHelp());
		}
	}
}

/*
 * Manages the game's options.txt. copyOptions seeds a game directory from another directory's file
 * without overwriting one already there. addOptionsEntries appends the built-in options that the
 * file lacks.
 */
package net.fabricmc.installer.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.installer.Main;
import net.fabricmc.installer.MinecraftOptions;

public class OptionsInstaller {
	public static void copyOptions(Path mcDir, Path gamePath) throws IOException {
		if (Files.notExists(gamePath)) {
			Files.createDirectories(gamePath);
		}

		Path options = gamePath.resolve("options.txt");
		Path originalOptions = mcDir.resolve("options.txt");

		if (Files.exists(originalOptions) && Files.notExists(options)) {
			Files.copy(originalOptions, options);
		}
	}

	public static void addOptionsEntries(Path optionsFile) throws IOException {
		List<String> originalOptionsLines;

		if (Files.exists(optionsFile)) {
			originalOptionsLines = Files.readAllLines(optionsFile);
		} else {
			originalOptionsLines = new ArrayList<>();
		}

		// A copy is wrapped, so originalOptionsLines stays as read for the comparison below.
		MinecraftOptions options = new MinecraftOptions(new ArrayList<>(originalOptionsLines));
		options = options.merge(Main.BUILTIN_OPTIONS);

		// The file is rewritten only when merging added a line; a file already holding every
		// built-in option keeps its exact contents.
		if (!options.isSame(originalOptionsLines)) {
			options.write(optionsFile);
		}
	}
}

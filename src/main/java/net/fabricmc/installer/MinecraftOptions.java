/*
 * Holds the lines of a Minecraft options file in memory, loaded from a bundled resource or any
 * stream. It can merge a second set of lines by option name and write the result to disk. Lines
 * are expected in the form name:value, and merge keys on the text before the first colon.
 */
package net.fabricmc.installer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.installer.util.Utils;

public class MinecraftOptions {
	private static final String OPTIONS_PATH = "/minecraft_options.txt";

	private final List<String> lines;

	public MinecraftOptions(List<String> lines) {
		this.lines = lines;
	}

	/**
	 * Reads every line until end of stream, then closes it; an IOException is rethrown unchecked,
	 * so callers need not declare it.
	 */
	public static MinecraftOptions read(InputStream in) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			List<String> result = new ArrayList<>();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				result.add(line);
			}
			return new MinecraftOptions(result);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static MinecraftOptions load() throws IOException {
		URL url = MinecraftOptions.class.getResource(OPTIONS_PATH);
		// Without the resource an empty set is returned, so merging it into a file adds nothing.
		if (url == null) {
			return new MinecraftOptions(new ArrayList<>());
		}

		return read(url.openStream());
	}

	/**
	 * Creates a new instance with options (as in lines) from the receiver, with
	 * any options from the given one that do not already appear in ours.
	 */
	public MinecraftOptions merge(MinecraftOptions toMerge) {
		List<String> results = new ArrayList<>(lines);

		for (String lineToMerge : toMerge.lines) {
			// A line with no colon makes indexOf return -1 and substring throw. E.g. ours holding
			// fov:0.5 and toMerge holding fov:1.0 and gamma:1.0 appends only gamma:1.0.
			String name = lineToMerge.substring(0, lineToMerge.indexOf(':'));
			// The trailing colon keeps a name like fov from matching a line such as
			// fovEffectScale:1.
			if (results.stream().noneMatch(l -> l.startsWith(name + ":"))) {
				results.add(lineToMerge);
			}
		}
		return new MinecraftOptions(results);
	}

	public boolean isSame(List<String> originalOptionsLines) {
		return lines.equals(originalOptionsLines);
	}

	public void write(Path path) throws IOException {
		// Lines are joined with the platform separator, with no newline after the last line.
		Utils.writeToFile(path, String.join(System.lineSeparator(), lines));
	}
}

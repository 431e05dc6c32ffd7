/*
 * Static helpers used across the installer: the message bundle, the platform's default game
 * folder, and writing files from classpath resources, URLs or text.
 */
package net.fabricmc.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;

public class Utils {
	public static final ResourceBundle BUNDLE = ResourceBundle.getBundle("lang/installer");

	public static Path findDefaultInstallDir() {
		String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
		Path home = Paths.get(System.getProperty("user.home"));

		// Checked in this order on the lower-cased os.name, so anything that is neither Windows
		// nor macOS gets the dot-folder in the home directory.
		if (os.contains("win")) {
			return Paths.get(System.getenv("APPDATA"), ".minecraft");
		} else if (os.contains("mac")) {
			return home.resolve("Library").resolve("Application Support").resolve("minecraft");
		}

		return home.resolve(".minecraft");
	}

	public static void copyFileFromResources(String resource, Path target) throws IOException {
		// A path without a leading slash resolves inside Utils' package; turning the null result
		// into an IOException gives callers one error type.
		InputStream in = Utils.class.getResourceAsStream(resource);

		if (in == null) {
			throw new IOException("Resource not found: " + resource);
		}

		copy(in, target);
	}

	/**
	 * An HTTP error status makes openStream fail with an IOException.
	 */
	public static void downloadFile(URL url, Path target) throws IOException {
		copy(url.openStream(), target);
	}

	public static void writeToFile(Path path, String text) throws IOException {
		// With no open options, Files.write creates the file or truncates it.
		Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, Path target) throws IOException {
		try (InputStream stream = in) {
			// toAbsolutePath makes sure a bare file name still has a parent, and the directories
			// are created before copying. Files.copy with no options throws if the target already
			// exists, and try-with-resources closes the stream on every path.
			Files.createDirectories(target.toAbsolutePath().getParent());
			Files.copy(stream, target);
		}
	}
}

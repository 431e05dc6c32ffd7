/*
 * Copies the unsup jar, its licence text and its ini file from the installer's resources into the
 * game directory, replacing any existing copies. The three files are written in order. An
 * IOException at any step is wrapped with a message prefix and leaves the files already copied in
 * place.
 */
package net.fabricmc.installer.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.installer.util.Utils;

public class UnsupInstaller {
	private static final String UNSUP_NAME = "unsup";
	/**
	 * The resource has no .jar extension, and the copy is written to disk as unsup.jar.
	 */
	private static final String UNSUP_JAR_PATH = "/" + UNSUP_NAME + "/unsup";
	private static final String UNSUP_INI_PATH = "/" + UNSUP_NAME + "/unsup.ini";
	private static final String UNSUP_LICENSE_PATH = "/" + UNSUP_NAME + "/unsup_license.txt";

	public static void installUnsup(Path gamePath) throws IOException {
		try {
			Path unsup = gamePath.resolve("unsup.jar");
			Files.deleteIfExists(unsup);
			Utils.copyFileFromResources(UNSUP_JAR_PATH, unsup);

			Path license = gamePath.resolve("unsup_license.txt");
			Files.deleteIfExists(license);
			Utils.copyFileFromResources(UNSUP_LICENSE_PATH, license);

			Path ini = gamePath.resolve("unsup.ini");
			Files.deleteIfExists(ini);
			Utils.copyFileFromResources(UNSUP_INI_PATH, ini);
		} catch (IOException ioException) {
			throw new IOException("Failure installing unsup: ", ioException);
		}
	}
}

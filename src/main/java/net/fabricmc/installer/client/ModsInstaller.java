/*
 * Creates the game directory if needed, then installs each given mod in list order, calling the
 * progress callback with the mod's display name before its files are written. Any IOException is
 * wrapped with a message prefix, so the first failing mod stops the rest.
 */
package net.fabricmc.installer.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.installer.InstallableMods;

public class ModsInstaller {
	public static void installMods(Path gamePath, List<InstallableMods.ModInfo> modsToInstall, Consumer<String> updateProgress) throws IOException {
		try {
			if (Files.notExists(gamePath)) {
				Files.createDirectories(gamePath);
			}

			for (InstallableMods.ModInfo mod : modsToInstall) {
				updateProgress.accept(mod.displayName);
				System.out.println("Installing mod " + mod.displayName);

				mod.downloadMod(gamePath);
			}
		} catch (IOException ioException) {
			throw new IOException("Failure installing mods: ", ioException);
		}
	}
}

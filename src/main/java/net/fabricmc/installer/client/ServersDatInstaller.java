/*
 * Edits the server list in servers.dat, an NBT file, through the dewy NBT library. copyServersDat
 * seeds a game directory from another directory's file without overwriting one already there.
 * addServersDatEntry puts the configured server at the top of the list.
 */
package net.fabricmc.installer.client;

import dev.dewy.nbt.Nbt;
import dev.dewy.nbt.tags.collection.CompoundTag;
import dev.dewy.nbt.tags.collection.ListTag;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.installer.Main;

public class ServersDatInstaller {
	public static void copyServersDat(Path mcDir, Path gamePath) throws IOException {
		Path servers = gamePath.resolve("servers.dat");
		Path originalServers = mcDir.resolve("servers.dat");

		if (Files.exists(originalServers) && Files.notExists(servers)) {
			Files.copy(originalServers, servers);
		}
	}

	public static void addServersDatEntry(Path serversDat) throws IOException {
		Nbt nbt = new Nbt();
		CompoundTag compoundTag;

		if (Files.exists(serversDat)) {
			compoundTag = nbt.fromFile(serversDat.toFile());
		} else {
			compoundTag = new CompoundTag();
		}

		// A file without a servers list, or the new empty compound, gets a fresh list.
		ListTag<CompoundTag> entries = compoundTag.getList("servers");

		if (entries == null) {
			entries = new ListTag<>();
		}

		CompoundTag serverTag = new CompoundTag();
		serverTag.putString("ip", Main.CONFIG.serverIp);
		serverTag.putString("name", Main.CONFIG.serverName);
		serverTag.putByte("acceptTextures", (byte) 1);
		// Inserting at index 0 places the entry first; an existing entry with the same IP is not
		// removed, so running twice lists the server twice.
		entries.insert(0, serverTag);

		compoundTag.put("servers", entries);

		if (Files.notExists(serversDat)) {
			Files.createFile(serversDat);
		}

		nbt.toFile(compoundTag, serversDat.toFile());
	}
}

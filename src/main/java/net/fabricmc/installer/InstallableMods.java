/*
 * Builds the list of optional mods offered to the user from a bundled JSON resource, and writes
 * each mod's files into a game directory. load() parses the resource into ModInfo records and
 * sorts them; ModInfo.downloadMod then copies or downloads every source-to-destination pair of one
 * mod. A missing resource yields an empty list rather than an error.
 */
package net.fabricmc.installer;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import mjson.Json;

import net.fabricmc.installer.util.Utils;

public class InstallableMods {
	private static final String JSON_PATH = "/mods.json";

	public final List<ModInfo> mods;

	public InstallableMods(List<ModInfo> mods) {
		this.mods = mods;
	}

	public static InstallableMods load() throws IOException {
		URL url = InstallableMods.class.getResource(JSON_PATH);
		if (url == null) {
			return new InstallableMods(new ArrayList<>());
		}

		Json json = Json.read(url);
		List<ModInfo> mods = new ArrayList<>();
		// Each top-level key is the mod's name; its object must hold displayName, description,
		// changeable, default, files and importance, since a missing key gives null and the
		// chained asX call then throws NullPointerException.
		for (Map.Entry<String, Json> kv : json.asJsonMap().entrySet()) {
			String name = kv.getKey();
			Map<String, Json> entry = kv.getValue().asJsonMap();
			String displayName = entry.get("displayName").asString();
			String description = entry.get("description").asString();
			boolean isChangeable = entry.get("changeable").asBoolean();
			boolean enabledByDefault = entry.get("default").asBoolean();
			List<Json> files = entry.get("files").asJsonList();
			// Each file object maps a source to a dest; Collectors.toMap throws
			// IllegalStateException if two files of one mod share the same source.
			Map<String, String> filesMap = files.stream().map(Json::asJsonMap).collect(Collectors.toMap(j -> j.get("source").asString(), j -> j.get("dest").asString()));
			int importance = entry.get("importance").asInteger();
			mods.add(new ModInfo(name, displayName, description, isChangeable, enabledByDefault, filesMap, importance));
		}

		// Changeable mods come first, then fixed ones; within each group lower importance sorts
		// earlier. E.g. changeable 5, fixed 1, changeable 2 ends up as changeable 2, changeable 5,
		// fixed 1.
		mods.sort((c1, c2) -> c1.isChangeable == c2.isChangeable ? Integer.compare(c1.importance, c2.importance) : c1.isChangeable ? -1 : 1);

		return new InstallableMods(mods);
	}

	public static class ModInfo {
		public final String name;
		public final String displayName;
		public final String description;
		public final boolean isChangeable;
		public final boolean enabledByDefault;
		public final Map<String, String> files;
		public final int importance;

		public ModInfo(String name, String displayName, String description, boolean isChangeable, boolean enabledByDefault, Map<String, String> files, int importance) {
			this.name = name;
			this.displayName = displayName;
			this.description = description;
			this.isChangeable = isChangeable;
			this.enabledByDefault = enabledByDefault;
			this.files = files;
			this.importance = importance;
		}

		/**
		 * Any existing destination file is deleted first. A source starting with "jar:" is copied
		 * from the installer's own resources; any other source is parsed as a URL and downloaded
		 * to a sibling ".part" file, which is moved to the final name only after the download
		 * returns.
		 */
		public void downloadMod(Path gameDir) throws IOException {
			for (Map.Entry<String, String> kv : files.entrySet()) {
				String source = kv.getKey();
				String dest = kv.getValue();

				Path path = gameDir.resolve(dest);

				Files.deleteIfExists(path);

				if (source.startsWith("jar:")) {
					Utils.copyFileFromResources(source.substring("jar:".length()), path);
				} else {
					Path tmp = path.resolveSibling(path.getFileName().toString() + ".part");
					System.out.println("creating tmp file @ " + tmp);

					// Removes a .part file left by an earlier interrupted run before downloading
					// again.
					Files.deleteIfExists(tmp);
					Utils.downloadFile(new URL(source), tmp);
					// Files.move without options fails if the target exists, which the delete
					// above rules out for the usual case.
					Files.move(tmp, path);
				}
			}
		}
	}
}

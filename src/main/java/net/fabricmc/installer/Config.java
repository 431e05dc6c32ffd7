/*
 * Holds the installer's settings as immutable public fields, read once from a properties resource
 * bundled on the classpath. load() opens the resource, parses it with java.util.Properties and
 * passes each key's value to one constructor argument.
 */
package net.fabricmc.installer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
	private static final String PROPERTIES_PATH = "/config.properties";

	public final String minecraftVersion;
	public final String fabricLoaderVersion;
	public final String profileName;
	public final String instanceFolder;
	public final boolean useUnsup;
	public final String serverIp;
	public final String serverName;

	public Config(String minecraftVersion, String fabricLoaderVersion, String profileName, String instanceFolder, boolean useUnsup, String serverIp, String serverName) {
		this.minecraftVersion = minecraftVersion;
		this.fabricLoaderVersion = fabricLoaderVersion;
		this.profileName = profileName;
		this.instanceFolder = instanceFolder;
		this.useUnsup = useUnsup;
		this.serverIp = serverIp;
		this.serverName = serverName;
	}

	public static Config load() throws IOException {
		Properties properties = new Properties();

		// Try-with-resources closes the stream once parsing ends, even if load throws.
		try (InputStream stream = Config.class.getResourceAsStream(PROPERTIES_PATH)) {
			properties.load(stream);
		}

		// Keys absent from the file give null, except use_unsup, which falls back to false, and
		// server_name, which falls back to "Minecraft Server". Boolean.parseBoolean yields true
		// only for "true" in any letter case, so "yes" or "1" become false.
		return new Config(
				properties.getProperty("minecraft_version"),
				properties.getProperty("fabric_loader_version"),
				properties.getProperty("profile_name"),
				properties.getProperty("instance_folder"),
				Boolean.parseBoolean(properties.getProperty("use_unsup", "false")),
				properties.getProperty("server_ip"),
				properties.getProperty("server_name", "Minecraft Server")
		);
	}
}

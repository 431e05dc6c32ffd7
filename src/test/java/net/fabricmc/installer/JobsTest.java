/*
 * End-to-end tests that drive the installer through Main.main, the Swing panel, a local HTTP
 * server and the launcher-copy helpers, each writing into its own temporary folder. They pin down
 * the files a full install produces, the folder checks, the help output, mod selection in the
 * window, how download failures are reported, and that files already in an instance are kept.
 * servers reads the written servers.dat back with the NBT library and is shared with RulesTest.
 */
package net.fabricmc.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;

import com.sun.net.httpserver.HttpServer;
import dev.dewy.nbt.Nbt;
import dev.dewy.nbt.tags.collection.CompoundTag;
import dev.dewy.nbt.tags.collection.ListTag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fabricmc.installer.client.ModsInstaller;
import net.fabricmc.installer.client.OptionsInstaller;
import net.fabricmc.installer.client.ServersDatInstaller;

public class JobsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	static ListTag<CompoundTag> servers(Path dir) throws IOException {
		return new Nbt().fromFile(dir.resolve("servers.dat").toFile()).getList("servers");
	}

	@Test
	public void commandLineInstallsEveryStep() throws Exception {
		Path dir = temp.getRoot().toPath();
		// Passes the name in lower case on purpose; the help test shows the handler's real name is
		// ManualMode.
		Main.main(new String[]{"manualmode", "-dir", dir.toString()});

		// The expected files and values come from the bundled config and mod list that Main's
		// static initializer loads.
		for (String file : new String[]{"unsup.jar", "unsup.ini", "unsup_license.txt", "mods/minimap.jar", "mods/shaders.jar", "mods/pack-core.jar"}) {
			assertTrue(file, Files.isRegularFile(dir.resolve(file)));
		}
		CompoundTag server = servers(dir).get(0);
		assertEquals("localhost", server.getString("ip").getValue());
		assertEquals("Example Pack Server", server.getString("name").getValue());
		assertEquals(Arrays.asList("renderDistance:8", "guiScale:2", "lang:en_us"), Files.readAllLines(dir.resolve("options.txt")));
	}

	@Test
	public void commandLineChecksTheFolder() throws Exception {
		Path dir = temp.getRoot().toPath();
		// With the -noprofile flag the run must leave the folder with no entries at all.
		Main.main(new String[]{"manualmode", "-dir", dir.toString(), "-noprofile"});
		assertEquals(0, dir.toFile().list().length);

		// A folder that does not exist has to raise FileNotFoundException, and the mixed-case
		// command still matches.
		assertThrows(FileNotFoundException.class, () -> Main.main(new String[]{"ManualMode", "-dir", dir.resolve("missing").toString()}));
	}

	@Test
	public void helpListsTheHandlers() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush makes the output visible at once, and the finally block restores stdout even
		// if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[]{"help"});
		} finally {
			System.setOut(stdout);
		}
		// trim drops the trailing newline, and a single line means exactly one handler is
		// registered.
		assertEquals("ManualMode -dir <install dir>", out.toString().trim());
	}

	@Test
	public void windowInstallsTheTickedMods() throws Exception {
		Path dir = temp.getRoot().toPath();
		Handler handler = Main.HANDLERS.get(0);
		// Passing null for the window works only while the handler's setup methods don't
		// dereference it.
		Container panel = handler.makePanel(null);
		handler.installLocation.setText(dir.toString());
		// checkbox returns null if no box has this text, which would make this line fail with a
		// NullPointerException.
		checkbox(panel, "Minimap").setSelected(false);

		// doClick runs the listener on this thread; the loop then polls for up to ten seconds
		// until the button is enabled again, which the test treats as the install having finished.
		handler.buttonInstall.doClick();
		for (long end = System.currentTimeMillis() + 10000; !handler.buttonInstall.isEnabled() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}

		assertTrue(handler.buttonInstall.isEnabled());
		assertFalse(Files.exists(dir.resolve("mods/minimap.jar")));
		assertTrue(Files.exists(dir.resolve("mods/pack-core.jar")));
		// The command-line run installs shaders.jar but the window run does not, so that mod's box
		// must start unticked.
		assertFalse(Files.exists(dir.resolve("mods/shaders.jar")));
		assertTrue(Files.exists(dir.resolve("servers.dat")));
	}

	/**
	 * Depth-first search through nested containers, returning the first checkbox whose text
	 * matches.
	 */
	private static JCheckBox checkbox(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof JCheckBox && ((JCheckBox) component).getText().equals(text)) {
				return (JCheckBox) component;
			}
			if (component instanceof Container) {
				JCheckBox found = checkbox((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void modsAreDownloadedFromUrls() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] body = "mod bytes".getBytes(StandardCharsets.UTF_8);
		server.createContext("/web.jar", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Path dir = temp.getRoot().toPath();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			ModsInstaller.installMods(dir, mod(base + "/web.jar"), name -> {});
			assertArrayEquals(body, Files.readAllBytes(dir.resolve("mods/web.jar")));
			// No leftover .part file may remain once the download succeeds.
			assertFalse(Files.exists(dir.resolve("mods/web.jar.part")));

			// The missing path has no context, so the server answers 404, openStream throws, and
			// installMods reports the failure with its own message prefix.
			IOException e = assertThrows(IOException.class, () -> ModsInstaller.installMods(dir, mod(base + "/missing.jar"), name -> {}));
			assertTrue(e.getMessage().startsWith("Failure installing mods"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * A one-mod list whose source map sends the given URL to mods/web.jar.
	 */
	private static List<InstallableMods.ModInfo> mod(String source) {
		return Collections.singletonList(new InstallableMods.ModInfo("web", "Web", "", true, true, Collections.singletonMap(source, "mods/web.jar"), 0));
	}

	@Test
	public void launcherFilesAreCopiedOnlyWhenMissing() throws Exception {
		Path launcher = temp.newFolder("launcher").toPath();
		Path instance = launcher.resolve("instance");
		// The second round changes the launcher's files; the instance keeps the first copies.
		for (byte round = 1; round <= 2; round++) {
			Files.write(launcher.resolve("options.txt"), new byte[]{round});
			Files.write(launcher.resolve("servers.dat"), new byte[]{round});
			// The instance folder does not exist in round one, so the copy creates it; in round
			// two the existing copies must stay unchanged.
			OptionsInstaller.copyOptions(launcher, instance);
			ServersDatInstaller.copyServersDat(launcher, instance);
			assertArrayEquals(new byte[]{1}, Files.readAllBytes(instance.resolve("options.txt")));
			assertArrayEquals(new byte[]{1}, Files.readAllBytes(instance.resolve("servers.dat")));
		}
	}
}

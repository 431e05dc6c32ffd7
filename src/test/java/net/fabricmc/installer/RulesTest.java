/*
 * Unit tests for the merge rules: how option lists combine, how the defaults reach options.txt,
 * where a new server goes in servers.dat, and the order of the bundled mods.
 */
package net.fabricmc.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import dev.dewy.nbt.Nbt;
import dev.dewy.nbt.tags.collection.CompoundTag;
import dev.dewy.nbt.tags.collection.ListTag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fabricmc.installer.client.OptionsInstaller;
import net.fabricmc.installer.client.ServersDatInstaller;

public class RulesTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void optionsKeepWhatIsSet() throws Exception {
		// Entries already in the receiver win; from the argument only unset keys are appended
		// after them, so guiScale:4 stays and fov:70 is added at the end.
		MinecraftOptions merged = new MinecraftOptions(Arrays.asList("fovEffectScale:0.5", "guiScale:4"))
				.merge(new MinecraftOptions(Arrays.asList("fov:70", "guiScale:2")));
		assertTrue(merged.isSame(Arrays.asList("fovEffectScale:0.5", "guiScale:4", "fov:70")));

		Path options = temp.getRoot().toPath().resolve("options.txt");
		// With no file present, the three built-in lines are written in this order.
		OptionsInstaller.addOptionsEntries(options);
		assertEquals(Arrays.asList("renderDistance:8", "guiScale:2", "lang:en_us"), Files.readAllLines(options));

		// All three keys are already set, in a different order, so the file must stay
		// byte-identical, trailing newline included.
		byte[] full = "lang:de_de\nrenderDistance:12\nguiScale:3\n".getBytes(StandardCharsets.UTF_8);
		Files.write(options, full);
		OptionsInstaller.addOptionsEntries(options);
		assertArrayEquals(full, Files.readAllBytes(options));
	}

	@Test
	public void newServerComesFirst() throws Exception {
		Path serversDat = temp.getRoot().toPath().resolve("servers.dat");
		// Seeds servers.dat with a single entry that has only an ip, under the "servers" list.
		CompoundTag old = new CompoundTag();
		old.putString("ip", "old.example");
		ListTag<CompoundTag> list = new ListTag<>();
		list.add(old);
		CompoundTag root = new CompoundTag();
		root.put("servers", list);
		new Nbt().toFile(root, serversDat.toFile());

		ServersDatInstaller.addServersDatEntry(serversDat);

		ListTag<CompoundTag> servers = JobsTest.servers(temp.getRoot().toPath());
		// The installed entry is put first and the old one moves to second place; neither is
		// replaced.
		assertEquals(2, servers.size());
		assertEquals("localhost", servers.get(0).getString("ip").getValue());
		assertEquals("old.example", servers.get(1).getString("ip").getValue());
	}

	@Test
	public void changeableModsComeFirstByImportance() throws Exception {
		// The order in which InstallableMods.load returns the bundled mods is fixed by this
		// assertion.
		assertEquals(Arrays.asList("shaders", "minimap", "pack-core"),
				InstallableMods.load().mods.stream().map(mod -> mod.name).collect(Collectors.toList()));
	}
}

/*
 * Installs mod-pack files into an existing game directory, either from the Swing GUI or from
 * command-line arguments. In the GUI, setupPane2 builds one checkbox per offered mod; install()
 * then runs on a background thread: optional unsup files, the checked mods, a server-list entry
 * when a server IP is configured, and merged options. It reports progress along the way and ends
 * with a success dialog. installCli runs the same steps without prompts and installs every offered
 * mod. modCheckboxes links pane setup to installation, so setupPane2 must run before install.
 */
package net.fabricmc.installer.client;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import net.fabricmc.installer.Handler;
import net.fabricmc.installer.InstallableMods;
import net.fabricmc.installer.InstallerGui;
import net.fabricmc.installer.Main;
import net.fabricmc.installer.util.ArgumentParser;
import net.fabricmc.installer.util.Utils;

public class ManualClientHandler extends Handler {
	/**
	 * Filled by setupPane2 and read by doInstall to learn which mods are checked; HashMap
	 * iteration gives the chosen mods no fixed install order.
	 */
	private final Map<InstallableMods.ModInfo, JCheckBox> modCheckboxes = new HashMap<>();

	@Override
	public String name() {
		return "ManualMode";
	}

	@Override
	public void install() {
		doInstall();
	}

	private void doInstall() {
		System.out.println("Installing");
		// The work runs off the Swing event thread so the window stays responsive; dialogs are
		// posted back with invokeLater.
		new Thread(() -> {
			try {
				final Path instancePath = Paths.get(installLocation.getText());

				// The directory must already exist and is not created here, so a mistyped path
				// stops the install with a localized message.
				if (!Files.exists(instancePath)) {
					throw new RuntimeException(Utils.BUNDLE.getString("progress.exception.no.launcher.directory"));
				}

				if (Main.CONFIG.useUnsup) {
					updateProgress(Utils.BUNDLE.getString("progress.configuring.unsup"));
					UnsupInstaller.installUnsup(instancePath);
				}

				final List<InstallableMods.ModInfo> modsToInstall = modCheckboxes
						.entrySet().stream()
						.filter(kv -> kv.getValue().isSelected())
						.map(Map.Entry::getKey)
						.collect(Collectors.toList());

				if (!modsToInstall.isEmpty()) {
					ModsInstaller.installMods(instancePath, modsToInstall, modName ->
							updateProgress(new MessageFormat(Utils.BUNDLE.getString("progress.download.mod")).format(new Object[]{modName}))
					);
				}

				if (Main.CONFIG.serverIp != null) {
					updateProgress(Utils.BUNDLE.getString("progress.configuring.server_list"));
					ServersDatInstaller.addServersDatEntry(instancePath.resolve("servers.dat"));
				}

				// A failure to update options only shows a warning; the success dialog still
				// follows.
				try {
					OptionsInstaller.addOptionsEntries(instancePath.resolve("options.txt"));
				} catch (IOException e) {
					SwingUtilities.invokeLater(() ->
							showWarningMessage("prompt.install.warning.options")
					);
				}

				SwingUtilities.invokeLater(() -> {
					updateProgress(null);
					showInstalledMessage(Main.CONFIG.profileName);
				});
			} catch (Exception e) {
				error(e);
			} finally {
				// Re-enables the install button whether the steps succeeded or threw.
				buttonInstall.setEnabled(true);
			}
		}).start();
	}

	private void showInstalledMessage(String profileName) {
		JEditorPane pane = new JEditorPane(
				"text/html",
				"<html><body style=\"" + buildEditorPaneStyle() + "\">"
						+ new MessageFormat(Utils.BUNDLE.getString("prompt.install.successful")).format(new Object[]{profileName})
						+ "</body></html>"
		);
		pane.setEditable(false);
		// Activated links in the success message open in the system browser; if browsing is
		// unsupported or opening fails, the error is passed to error().
		pane.addHyperlinkListener(e -> {
			try {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop.getDesktop().browse(e.getURL().toURI());
					} else {
						throw new UnsupportedOperationException("Failed to open " + e.getURL().toString());
					}
				}
			} catch (Throwable throwable) {
				error(throwable);
			}
		});
		JOptionPane.showMessageDialog(null, pane, Utils.BUNDLE.getString("prompt.install.successful.title"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Formats the localized text under warningKey with args through MessageFormat and shows it as
	 * HTML in a warning dialog.
	 */
	private void showWarningMessage(String warningKey, Object... args) {
		JEditorPane pane = new JEditorPane(
				"text/html",
				"<html><body style=\"" + buildEditorPaneStyle() + "\">"
						+ new MessageFormat(Utils.BUNDLE.getString(warningKey)).format(args)
						+ "</body></html>"
		);
		pane.setEditable(false);
		JOptionPane.showMessageDialog(
				null,
				pane,
				Utils.BUNDLE.getString("prompt.install.warning.title"),
				JOptionPane.WARNING_MESSAGE
		);
	}

	@Override
	public void installCli(ArgumentParser args) throws Exception {
		// -dir defaults to the detected default install directory.
		final Path path = Paths.get(args.getOrDefault("dir", () -> Utils.findDefaultInstallDir().toString()));

		if (!Files.exists(path)) {
			throw new FileNotFoundException("Launcher directory not found at " + path);
		}

		// With -noprofile the method returns right after checking the directory and installs
		// nothing.
		if (args.has("noprofile")) {
			return;
		}

		if (Main.CONFIG.useUnsup) {
			UnsupInstaller.installUnsup(path);
		}

		// There are no checkboxes here, so every offered mod is installed, including those not
		// enabled by default.
		final List<InstallableMods.ModInfo> modsToInstall = Main.MODS.mods;
		if (!modsToInstall.isEmpty()) {
			ModsInstaller.installMods(path, modsToInstall, modName -> {});
		}

		if (Main.CONFIG.serverIp != null) {
			ServersDatInstaller.addServersDatEntry(path.resolve("servers.dat"));
		}

		// Unlike the GUI path, an options failure here propagates to the caller.
		OptionsInstaller.addOptionsEntries(path.resolve("options.txt"));
	}

	@Override
	public String cliHelp() {
		return "-dir <install dir>";
	}

	@Override
	public void setupPane1(JPanel pane, GridBagConstraints c, InstallerGui installerGui) {
		addRow(pane, c, null, new JLabel(Utils.BUNDLE.getString("label.manual.mode.install")));
	}

	@Override
	public void setupPane2(JPanel pane, GridBagConstraints c, InstallerGui installerGui) {
		installLocation.setText(Utils.findDefaultInstallDir().toString());

		// With no mods offered, no rows are added, and doInstall then finds modCheckboxes empty
		// and skips mod installation.
		if (!Main.MODS.mods.isEmpty()) {
			final List<Component> checkboxes = new ArrayList<>();

			for (InstallableMods.ModInfo mod : Main.MODS.mods) {
				// The true passed here is replaced by setSelected below; a non-changeable mod
				// shows its default state disabled, so the user cannot alter it.
				final JCheckBox checkbox = new JCheckBox(mod.displayName, true);

				checkbox.setEnabled(mod.isChangeable);
				checkbox.setSelected(mod.enabledByDefault);
				checkbox.setToolTipText(mod.description);

				modCheckboxes.put(mod, checkbox);
				checkboxes.add(checkbox);
			}

			addRows(pane, c, "label.choose_mods", checkboxes.toArray(new Component[0]));
			addRow(pane, c, null, new JLabel(Utils.BUNDLE.getString("label.mods.hover")));
		}
	}
}

/*
 * Abstract base for one install mode, offering both a Swing panel and a command-line entry.
 * makePanel builds the panel top to bottom: rows from setupPane1, the install location field, rows
 * from setupPane2, the install button, then a status label. Every row goes through addRow, which
 * advances c.gridy, so subclasses should add rows the same way to keep them stacked. The button
 * disables itself and then calls install, and nothing in this class enables it again.
 * installLocation, buttonInstall and statusLabel stay null until makePanel has run.
 */
package net.fabricmc.installer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.fabricmc.installer.util.ArgumentParser;
import net.fabricmc.installer.util.Utils;

public abstract class Handler {
	protected JTextField installLocation;
	protected JButton buttonInstall;
	private JLabel statusLabel;

	public abstract String name();

	public abstract void install();

	public abstract void installCli(ArgumentParser args) throws Exception;

	public abstract String cliHelp();

	public abstract void setupPane1(JPanel pane, GridBagConstraints c, InstallerGui installerGui);

	public abstract void setupPane2(JPanel pane, GridBagConstraints c, InstallerGui installerGui);

	public JPanel makePanel(InstallerGui installerGui) {
		JPanel pane = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// WEST anchoring keeps each row left-aligned, because the grid cell is as wide as the
		// widest row.
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;

		setupPane1(pane, c, installerGui);

		installLocation = new JTextField(30);
		addRow(pane, c, "label.location", installLocation);

		setupPane2(pane, c, installerGui);

		buttonInstall = new JButton(Utils.BUNDLE.getString("button.install"));
		buttonInstall.addActionListener(e -> {
			// Disabling before install blocks repeat clicks while an install is running; the
			// subclass decides when the button comes back.
			buttonInstall.setEnabled(false);
			install();
		});
		addRow(pane, c, null, buttonInstall);

		statusLabel = new JLabel();
		addRow(pane, c, null, statusLabel);

		return pane;
	}

	public void updateProgress(String text) {
		// Posts the change to the event dispatch thread through invokeLater, so worker threads can
		// call this; the label must already exist by the time the task runs.
		SwingUtilities.invokeLater(() -> statusLabel.setText(text));
	}

	protected void error(Throwable throwable) {
		throwable.printStackTrace();
		// The stack trace goes to stderr at once, while the dialog, with no parent and only the
		// exception message, is shown later on the event dispatch thread.
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, throwable.getMessage(), Utils.BUNDLE.getString("prompt.exception.title"), JOptionPane.ERROR_MESSAGE));
	}

	/**
	 * Builds a CSS declaration list from the look and feel's label font; for example, a plain
	 * 12-point Dialog font gives "font-family:Dialog;font-weight:normal;font-size:12pt;".
	 */
	protected String buildEditorPaneStyle() {
		Font font = UIManager.getFont("Label.font");
		return "font-family:" + font.getFamily() + ";font-weight:" + (font.isBold() ? "bold" : "normal") + ";font-size:" + font.getSize() + "pt;";
	}

	/**
	 * Puts the optional bundle-looked-up label and the components into one left-flowing row at the
	 * current gridy, then increments gridy so the next row lands below; an unknown label key makes
	 * the bundle throw.
	 */
	protected void addRow(JPanel pane, GridBagConstraints c, String labelKey, Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));

		if (labelKey != null) {
			row.add(new JLabel(Utils.BUNDLE.getString(labelKey)));
		}

		for (Component component : components) {
			row.add(component);
		}

		pane.add(row, c);
		c.gridy++;
	}

	/**
	 * Puts the label on a row of its own, then one row per component; starting at gridy 3 with two
	 * components, rows fill 3, 4 and 5 and gridy ends at 6.
	 */
	protected void addRows(JPanel pane, GridBagConstraints c, String labelKey, Component... components) {
		addRow(pane, c, labelKey);

		for (Component component : components) {
			addRow(pane, c, null, component);
		}
	}
}

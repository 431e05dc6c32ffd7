/*
 * Main window that stacks each handler's panel vertically and exits the JVM on close; start
 * creates and shows it on the event dispatch thread.
 */
package net.fabricmc.installer;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.fabricmc.installer.util.Utils;

public class InstallerGui extends JFrame {
	public InstallerGui() {
		super(Utils.BUNDLE.getString("title"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		for (Handler handler : Main.HANDLERS) {
			content.add(handler.makePanel(this));
		}

		setContentPane(content);
		// Sizes the frame to fit the panels before centring, because centring uses the current
		// size.
		pack();
		setLocationRelativeTo(null);
	}

	public static void start() {
		SwingUtilities.invokeLater(() -> new InstallerGui().setVisible(true));
	}
}

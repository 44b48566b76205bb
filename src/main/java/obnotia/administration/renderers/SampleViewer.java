/*
 * Standalone entry point that opens a 1100 by 800 window at (100, 100) holding a RenderSettings
 * editor in standalone mode. main first tries the platform look and feel, ignoring any failure,
 * then builds the frame. Closing the window exits the JVM. launch does nothing.
 */
package obnotia.administration.renderers;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class SampleViewer {

	public static void launch(String[] args) {}

	public static void main(String[] args) {

		try {
			// The look and feel is set before any component is created, so the editor and frame
			// pick it up.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ee) {}

		JFrame frame = new JFrame();
		frame.setBackground(Color.white);
		frame.setTitle(decodeString(""));
		RenderSettings editor = new RenderSettings();
		editor.setStandalone(true);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(editor);
		frame.setSize(1100, 800);
		frame.setLocation(100, 100);
		frame.show();
		// Set after the frame is shown; it only matters when the window is closed.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

	}

	private static String decodeString(String s) {
		char[] arr = s.toCharArray();
		int n = arr.length;
		int i = 0;
		for (; i < n; i++) {
			char b = arr[i], k;
			switch (i % 5) {
			case 0: k = 0x17; break;
			case 1: k = 0x53; break;
			case 2: k = 0x4B; break;
			case 3: k = 0x7E; break;
			default: k = 0x54; break;
			}
			arr[i] = (char)(b ^ k);
		}
		return new String(arr);
	}

}

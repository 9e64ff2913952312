package obrovex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Class that instantiates an AppFrame object and registers an
 * action listener for it. This listener will perform the
 * majority of this application's work.
 * 
 */
public class Main implements ActionListener {

	private AppFrame frame;
	private JTextField urlField;
	private JButton browseButton;
	private JButton downloadButton;
	private JFileChooser fileChooser = new JFileChooser();
	private URLConnection urlConnection;
	private URL url;
	private File fragmentFile;

	/**
	 * Constructor.
	 */
	public Main() {
		frame = new AppFrame();
		frame.setVisible(true);
		frame.downloadButton.addActionListener(this);
		frame.browseFragmentButton.addActionListener(this);
	}

	/**
	 * Calls the methods to execute a user's request in the
	 * AppFrame.
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == frame.browseFragmentButton) {
			if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				frame.fragmentField.setText(fileChooser.getSelectedFile()
						.getAbsolutePath());
			}
		} else if (e.getSource() == frame.downloadButton) {
			try {
				fragmentFile = new File(frame.fragmentField.getText());
				// Append mode puts new bytes after the existing fragment. A missing file is
				// created here, so its length is then 0.
				startDownload(new FileOutputStream(fragmentFile, true));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Obtains the necessary input and output streams and
	 * passes them to a thread that works to write the requested
	 * file fragment to disk.
	 * 
	 */
	private void startDownload(FileOutputStream fileOut) {
		InputStream in;
		int downloadLength; // number of bytes to be downloaded from the web
		int contentLength = 0; // number of bytes in total file
		int fragmentLength = (int) fragmentFile.length(); // size of the file
															// fragment saved on disk

		try {
			url = new URL(frame.urlField.getText());
			urlConnection = url.openConnection();
			// This is -1 when the server gives no length. For -1 or 0 nothing is downloaded, and
			// the file is only closed.
			contentLength = urlConnection.getContentLength();
		} catch (Exception ex) {
			frame.statusArea.append("Error connecting to URL\n");
		}
		if (contentLength >= 1) {
			try {
				in = urlConnection.getInputStream();
				// For example, with 1000 bytes remote and 400 on disk, the first 400 are skipped
				// and the remaining 600 are fetched.
				if (fragmentLength <= contentLength) {
					// skip() may skip fewer bytes than asked, so repeat until done
					long remaining = fragmentLength;
					while (remaining > 0) {
						long skipped = in.skip(remaining);
						// When skip makes no progress, a single read tells a stalled stream apart
						// from one at its end.
						if (skipped <= 0) {
							if (in.read() < 0) {
								break;
							}
							skipped = 1;
						}
						remaining -= skipped;
					}
					downloadLength = contentLength - fragmentLength;
				} else {
					// The file on disk is longer than the remote content, so nothing is skipped
					// and the whole content is appended after it.
					downloadLength = contentLength;
				}
				frame.progressBar.setValue(0);
				frame.progressBar.setMaximum(downloadLength);
				frame.statusArea.append("Downloading " + downloadLength
						+ "B from internet...\n");
				// The thread now writes to and closes fileOut. Returning here keeps the close
				// below from running.
				new DownloadThread(frame, fileOut, in, downloadLength);
				return;
			} catch (Exception ex) {
				frame.statusArea.append("Download failed: " + ex.getMessage()
						+ "\n");
			}
		}
		// Reached only when no download started, so the opened file is closed unwritten.
		try {
			fileOut.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		try {
			// On platforms without this look and feel, the exception is ignored and the default
			// one stays.
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception ex) {
		}

		new Main();
	}

}

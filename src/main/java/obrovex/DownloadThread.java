/*
 * Copies a fixed number of bytes from an input stream to a file on its own thread, which the
 * constructor starts. Each byte advances the frame's progress bar, and the outcome is appended to
 * the status area.
 */
package obrovex;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Thread used to download the remainder of a file from a
 * URLConnection.
 * 
 */
class DownloadThread extends Thread {

	private AppFrame frame;
	private FileOutputStream fileOut;
	private InputStream in;
	private int downloadLength;

	/**
	 * Constructor.
	 */
	public DownloadThread(AppFrame frame, FileOutputStream fileOut,
			InputStream in, int downloadLength) {
		this.frame = frame;
		this.fileOut = fileOut;
		this.in = in;
		this.downloadLength = downloadLength;
		// The thread starts only after every field is assigned, so run sees them set.
		start();
	}

	/**
	 * Writes download to file one byte at a time.
	 * 
	 */
	public void run() {
		try {
			for (int i = 0; i < downloadLength; ++i) {
				int b = in.read();
				// A read result of -1 means the stream ended before downloadLength bytes arrived,
				// which is reported as a failure.
				if (b < 0) {
					throw new EOFException("connection closed early");
				}
				fileOut.write(b);
				frame.progressBar.setValue(frame.progressBar.getValue() + 1);
			}
			frame.statusArea.append("Download complete\n");
		} catch (Exception ex) {
			frame.statusArea.append("Download failed: " + ex.getMessage()
					+ "\n");
		}
		// This runs after both success and failure, so the file is flushed and closed either way.
		try {
			fileOut.flush();
			fileOut.close();
		} catch (Exception ex) {
			frame.statusArea.append("Problem closing file\n");
		}
	}
}

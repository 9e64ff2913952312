package obrovex;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Thread that transfers a file stored on disk to another file on disk.
 * 
 */
class TransferThread extends Thread {

	private AppFrame frame;
	private BufferedOutputStream fileOut;
	private FileInputStream fileIn;
	private int fragmentLength;

	/**
	 * Constructor.
	 */
	public TransferThread(AppFrame frame, FileOutputStream fileOut,
			FileInputStream fileIn, int fragmentLength) {
		this.frame = frame;
		// Buffered so that single-byte writes are grouped before they reach the file. The flush
		// below pushes out the rest.
		this.fileOut = new BufferedOutputStream(fileOut);
		this.fileIn = fileIn;
		this.fragmentLength = fragmentLength;
		start();
	}

	/**
	 * Copies the fragment one byte at a time, advancing the progress bar.
	 */
	public void run() {
		try {
			for (int i = 0; i < fragmentLength; ++i) {
				fileOut.write(fileIn.read());
				frame.progressBar.setValue(frame.progressBar.getValue() + 1);
			}
			// Neither stream is closed here.
			fileOut.flush();
			frame.statusArea.append("Done\n");
			// The bar resets only after a complete copy. On failure it keeps its last value.
			frame.progressBar.setValue(0);
		} catch (Exception ex) {
			frame.statusArea.append("Transfer failed: " + ex.getMessage()
					+ "\n");
		}
	}
}

/*
 * Starts the program, finds the window it opened and works its fields and buttons on the Swing
 * event thread, then polls the status text and reads the fragment file to check the outcome.
 * Downloads come from an HttpServer on a free loopback port. The first serve call in a test
 * creates that server and keeps it in a field, so later contexts in the same test share it, and
 * stopServer ends it after each test. Fragment files are temp files that hold the bytes the
 * program already has before it downloads.
 */
package obrovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Drives the window that Main opens as a user does.
 * 
 */
public class MainTest {

	/**
	 * Null until the first serve call in a test; the one server holds every context that test
	 * adds, which lets failedDownloads add /short next to /file.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			// A delay of 0 stops the server at once, and the null check skips tests that never
			// served anything.
			server.stop(0);
		}
	}

	@Test
	public void start() throws Exception {
		AppFrame frame = startProgram();
		assertTrue(frame.isVisible());
		assertEquals("Byte By Byte", frame.getTitle());
	}

	@Test
	public void browse() throws Exception {
		AppFrame frame = startProgram();
		File file = fragment(new byte[0]);
		// invokeLater, not invokeAndWait, so the test thread is free to find and close the chooser
		// even if the click blocks the event thread while the dialog is up.
		SwingUtilities.invokeLater(frame.browseFragmentButton::doClick);
		// A one-element array lets the waitFor lambda store the chooser it finds.
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> (chooser[0] = shownChooser()) != null);
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
		// Polled because the field may be set only after the dialog has closed.
		waitFor(() -> frame.fragmentField.getText().equals(file.getAbsolutePath()));
	}

	@Test
	public void download() throws Exception {
		AppFrame frame = startProgram();
		byte[] data = new byte[3000];
		new Random(1).nextBytes(data);
		// A latch of 0 lets the whole body go out at once.
		String url = serve("/file", data, 0, new CountDownLatch(0));
		// The fragment holds the first 1000 of 3000 bytes, so 2000 are missing and the finished
		// file should equal data.
		File fragment = download(frame, url, Arrays.copyOf(data, 1000));
		assertDownloaded(frame, fragment, 2000, data);

		// a second download starts its bar from 0, not where the first left it
		CountDownLatch gate = new CountDownLatch(1);
		// The /slow handler sends 2000 bytes and then blocks on the gate, so the download is still
		// running when the bar is read.
		fragment = download(frame, serve("/slow", data, 2000, gate),
				Arrays.copyOf(data, 2000));
		int startValue = frame.progressBar.getValue();
		gate.countDown();
		assertEquals(0, startValue);
		assertDownloaded(frame, fragment, 1000, data);

		// a fragment longer than the file gets the whole file appended
		byte[] longer = Arrays.copyOf(data, 3500);
		// The fragment is 3000 data bytes plus 500 zeros from copyOf; the expected file is those
		// 3500 bytes followed by all 3000 bytes, 6500 in total.
		byte[] whole = Arrays.copyOf(longer, 6500);
		System.arraycopy(data, 0, whole, 3500, 3000);
		assertDownloaded(frame, download(frame, url, longer), 3000, whole);
	}

	@Test
	public void failedDownloads() throws Exception {
		AppFrame frame = startProgram();
		byte[] part = { 1, 2, 3 };
		// An empty URL cannot be connected, so the 3 bytes must stay as they were.
		File fragment = download(frame, "", part);
		assertEquals("Error connecting to URL\n", frame.statusArea.getText());
		assertArrayEquals(part, Files.readAllBytes(fragment.toPath()));
		assertFalse(isOpen(fragment));

		// an error response is shown and leaves the fragment as it was, closed
		byte[] data = new byte[3000];
		String url = serve("/file", data, 0, new CountDownLatch(0));
		// No context is registered for /missing, so the server answers with an error status.
		fragment = download(frame, url.replace("file", "missing"), part);
		assertTrue(frame.statusArea.getText().contains("\nDownload failed: "));
		assertArrayEquals(part, Files.readAllBytes(fragment.toPath()));
		assertFalse(isOpen(fragment));

		// a connection that ends early fails and keeps only the bytes that came
		server.createContext("/short", exchange -> {
			// Declares 3000 bytes but sends 2000 and closes, so the body ends before its declared
			// length.
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data, 0, 2000);
			exchange.close();
		});
		fragment = download(frame, url.replace("file", "short"),
				Arrays.copyOf(data, 1000));
		waitFor(() -> frame.statusArea.getText().endsWith(
				"Download failed: connection closed early\n"));
		// data is all zeros here, so this checks that the file is 2000 bytes long, not 3000.
		assertArrayEquals(Arrays.copyOf(data, 2000),
				Files.readAllBytes(fragment.toPath()));
	}

	/**
	 * Starts the program and returns the window it opened.
	 */
	private static AppFrame startProgram() {
		// Frames left open by earlier tests in the same JVM are skipped.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Main.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof AppFrame && !before.contains(frame)) {
				return (AppFrame) frame;
			}
		}
		throw new AssertionError("no window opened");
	}

	/**
	 * Serves data at path: the first held bytes at once, the rest
	 * once the gate opens.
	 */
	private String serve(String path, byte[] data, int held,
			CountDownLatch gate) throws Exception {
		if (server == null) {
			// Port 0 picks a free port, and a backlog of 0 uses the system default.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, data.length);
			OutputStream out = exchange.getResponseBody();
			out.write(data, 0, held);
			// Pushes the held bytes to the client before the handler blocks.
			out.flush();
			try {
				gate.await();
			} catch (InterruptedException ex) {
			}
			out.write(data, held, data.length - held);
			out.close();
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Writes part to a new fragment file, types url and its path in the
	 * window and presses Download.
	 */
	private static File download(AppFrame frame, String url, byte[] part)
			throws Exception {
		File fragment = fragment(part);
		// Sets both fields and clicks as one event-thread task, so the click sees both values.
		SwingUtilities.invokeAndWait(() -> {
			frame.urlField.setText(url);
			frame.fragmentField.setText(fragment.getPath());
			frame.downloadButton.doClick();
		});
		return fragment;
	}

	private static void assertDownloaded(AppFrame frame, File fragment,
			int missing, byte[] expected) throws Exception {
		waitFor(() -> frame.statusArea.getText().endsWith("Download complete\n"));
		// missing is the count the program should report, e.g. 3000 - 1000 = 2000.
		assertTrue(frame.statusArea.getText().contains(
				"Downloading " + missing + "B from internet...\n"));
		assertArrayEquals(expected, Files.readAllBytes(fragment.toPath()));
	}

	private static File fragment(byte[] part) throws Exception {
		File fragment = File.createTempFile("fragment", ".part");
		fragment.deleteOnExit();
		Files.write(fragment.toPath(), part);
		return fragment;
	}

	/**
	 * Tells whether this process holds file open (Linux).
	 */
	private static boolean isOpen(File file) throws Exception {
		// Each entry in /proc/self/fd links to an open file, and getCanonicalPath resolves the
		// link.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
				return true;
			}
		}
		return false;
	}

	private static JFileChooser shownChooser() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
				return (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
			}
		}
		return null;
	}

	/**
	 * Waits up to ten seconds for condition to hold.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before any sleep; 500 tries of 20 ms give the ten seconds.
		for (int i = 0; !condition.call(); ++i) {
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
		}
	}
}

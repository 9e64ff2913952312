package obrovex;

/**
 * Creates and shows the main window.
 * 
 */
class AppFrameClosure implements Runnable {

	/**
	 * Each call builds a new window, which exits the process when closed.
	 */
	public void run() {
		new AppFrame().setVisible(true);
	}
}

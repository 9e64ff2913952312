/*
 * Builds the main Swing window: a URL field, a fragment-file field with a browse button, a
 * download button beside a progress bar, and a scrolling status text area. The constructor creates
 * and lays out every component and packs the frame, but it does not show it. Callers must call
 * setVisible themselves. The controls are public fields, so other classes attach listeners and
 * write progress and status text directly. DownloadThread, for example, advances progressBar by
 * one for each byte and appends its outcome to statusArea.
 */
package obrovex;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Main window class for Byte By Byte application.
 * 
 */
public class AppFrame extends JFrame {

	// Variables declaration                     
	public JButton browseFragmentButton;
	/**
	 * Other classes in the package read and update these public components directly, and the
	 * labels and scroll pane stay private.
	 */
	public JButton downloadButton;
	public JTextField fragmentField;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JScrollPane jScrollPane1;
	public JProgressBar progressBar;
	public JTextArea statusArea;
	public JTextField urlField;
	// End of variables declaration     

	/**
	 * Constructor.
	 */
	public AppFrame() {
		initComponents();
	}

	/**
	 * Initializes GUI components.
	 * 
	 */
	private void initComponents() {
		urlField = new JTextField();
		jLabel1 = new JLabel();
		fragmentField = new JTextField();
		jLabel2 = new JLabel();
		browseFragmentButton = new JButton();
		downloadButton = new JButton();
		jLabel3 = new JLabel();
		jScrollPane1 = new JScrollPane();
		statusArea = new JTextArea();
		progressBar = new JProgressBar();

		// Closing the window ends the whole application, not just this frame.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setTitle("Byte By Byte");

		jLabel1.setText("URL:");

		jLabel2.setText("Fragment:");

		browseFragmentButton.setText("Browse...");

		downloadButton.setText("Download");

		// The column and row counts only set a size hint, because the vertical layout below fixes
		// the scroll pane height at 117 pixels.
		statusArea.setColumns(20);
		statusArea.setRows(5);
		jScrollPane1.setViewportView(statusArea);

		// Paints the completion percentage as text over the bar.
		progressBar.setStringPainted(true);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Each row is a sequential group inside one parallel group between container gaps.
		// Components with a maximum of Short.MAX_VALUE (scroll pane, URL field, fragment field,
		// progress bar) take up extra width when the window widens. jLabel3 sits after a fixed
		// 405-pixel gap.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.TRAILING)
					.add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
					.add(GroupLayout.LEADING, layout.createSequentialGroup()
						.add(jLabel1)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(urlField, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
					.add(GroupLayout.LEADING, layout.createSequentialGroup()
						.add(405, 405, 405)
						.add(jLabel3, GroupLayout.DEFAULT_SIZE, 10, Short.MAX_VALUE))
					.add(GroupLayout.LEADING, layout.createSequentialGroup()
						.add(jLabel2)
						.add(12, 12, 12)
						.add(fragmentField, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(browseFragmentButton))
					.add(GroupLayout.LEADING, layout.createSequentialGroup()
						.add(downloadButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(progressBar, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// Rows stack top to bottom with baseline alignment inside each row, and the final gap with
		// an unbounded maximum absorbs any extra height.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(urlField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(jLabel1))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE)
					.add(browseFragmentButton)
					.add(fragmentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(jLabel2))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(jLabel3)
					.add(layout.createParallelGroup(GroupLayout.BASELINE)
						.add(downloadButton)
						.add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// Sizes the frame to the preferred sizes the layout computes.
		pack();
	}
}

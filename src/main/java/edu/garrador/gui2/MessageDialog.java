/*
 * Builds a small non-resizable dialog showing an indeterminate progress bar and a message, owned
 * by a JFrame or a JDialog. Each call to show constructs a fresh dialog, centres it on its owner
 * and makes it visible. The caller keeps the returned dialog to change its text with setMessage
 * and must call close to remove it, because the window ignores the close button.
 */
package edu.garrador.gui2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class MessageDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private JPanel messagePanel;
	private JLabel processingLabel;
	private JProgressBar processingProgressBar;

	/**
	 * There are two private constructors because JDialog needs the owner's concrete type; show
	 * chooses one with instanceof.
	 */
	private MessageDialog(JDialog parent) {
		super(parent);
		initComponents();
	}
	private MessageDialog(JFrame parent) {
		super(parent);
		initComponents();
	}

	private void initComponents() {
	    messagePanel = new JPanel();
	    processingProgressBar = new JProgressBar();
	    processingLabel = new JLabel();
	    GridBagConstraints gridBagConstraints;

	    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    setTitle("Processing");
	    setResizable(false);

	    messagePanel.setBorder(BorderFactory.createTitledBorder("Wait a moment"));
	    messagePanel.setLayout(new GridBagLayout());

	    // Indeterminate: the bar animates without any progress value.
	    processingProgressBar.setIndeterminate(true);
	    processingProgressBar.setPreferredSize(new Dimension(150, 18));
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 1;
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	    messagePanel.add(processingProgressBar, gridBagConstraints);

	    processingLabel.setText("processing...");
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
	    messagePanel.add(processingLabel, gridBagConstraints);
	    getContentPane().add(messagePanel, BorderLayout.CENTER);
	    pack();
	}
	
	/**
	 * Creates and shows a new dialog each time it is called.
	 * The parent must be a JFrame or a JDialog; otherwise null is returned.
	 * @param parent the owner of the dialog
	 * @return the new instanciated ms
	 */
	public static MessageDialog show(Container parent, String message) {
		MessageDialog ms = null;
		
		if (parent instanceof JFrame) {
			ms = new MessageDialog((JFrame) parent);
			// Centred on getParent(), the owner passed to the constructor.
			ms.setLocationRelativeTo(ms.getParent());
			ms.processingLabel.setText(message);
			// Packed again after the message is set so that the window fits the new text.
			ms.pack();
			ms.setVisible(true);
		} else if (parent instanceof JDialog) {
			ms = new MessageDialog((JDialog) parent);
			ms.setLocationRelativeTo(ms.getParent());
			ms.processingLabel.setText(message);
			ms.pack();
			ms.setVisible(true);
		} 
		// A null parent also falls through both checks and yields null.
		return ms;
	}
	
	public void setMessage(String message) {
		this.processingLabel.setText(message);
	}
	
	/**
	 * Hides the dialog and releases it, since each show() call builds a new one.
	 */
	public void close() {
		this.dispose();
	}
	
	/**
	 * Opens the dialog on the Swing event thread with a new ownerless JDialog as its parent, so
	 * the layout can be viewed on its own.
	 */
	public static void main(String args[]) {
	    EventQueue.invokeLater(new Runnable() {
	        @Override
	        public void run() {
	            new MessageDialog(new JDialog()).setVisible(true);
	        }
	    });
	}
}

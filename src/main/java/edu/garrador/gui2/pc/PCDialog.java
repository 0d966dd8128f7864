/*
 * Builds a non-modal dialog that shows the parallel-coordinates panel for a data model, with a
 * region checkbox panel on the west and Export SVG and Close buttons along the bottom. The chart
 * panel is created and given the model first, the helper panel is then built around that same
 * chart panel, and init runs before the dialog is packed. Closing by button or by the window
 * control always disposes the chart panel before the dialog itself.
 */
package edu.garrador.gui2.pc;

import edu.garrador.model.DataModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class PCDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	private ParCoordsPanel _pcPanel ;
	private PCHelperPanel _pcHelperPanel;
	
	public PCDialog(Frame parent, DataModel dmodel)
	{
	    // Passing false makes the dialog non-modal, so the parent frame stays usable while the
	    // chart is open.
	    super(parent, false);	
	   
		//GUI
		getContentPane().setLayout(new BorderLayout());
		_pcPanel = new ParCoordsPanel(this);
		_pcPanel.setModel(dmodel);
		getContentPane().add(_pcPanel, BorderLayout.CENTER);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			
			 JButton saveButton = new JButton("Export SVG");
		        saveButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						exportChart();
					}});
	       buttonPane.add(saveButton);

	       JButton closeButton = new JButton("Close");
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					_pcPanel.dispose();
					  	dispose();
				}});
			// The window's close control releases the chart panel as the Close button does.
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					_pcPanel.dispose();
					dispose();
				}});
			buttonPane.add(closeButton);
			// Pressing Enter inside the dialog activates Close.
			getRootPane().setDefaultButton(closeButton);
		}
	
		 // The helper panel holds the chart panel so that checkbox changes can push region
		 // selections straight to it.
		 _pcHelperPanel  = new PCHelperPanel(dmodel, _pcPanel);		
		 getContentPane().add(_pcHelperPanel, BorderLayout.WEST);
		
		// init runs only after both panels sit in the content pane, and before pack sizes the
		// dialog.
		_pcPanel.init();
		// The dialog fits the panel's 850x500 sketch beside the helper panel and the buttons.
		_pcPanel.setPreferredSize(new Dimension(850, 500));
		pack();
	}
	
	/**
	 * Each call builds a fresh dialog; no earlier instance is reused.
	 */
	public static PCDialog getInstance(Frame parent, DataModel dmodel)
	{
	    return new PCDialog(parent, dmodel);
	}
	
	public void display()
	{
	    setVisible(true);
	}
	
	 void exportChart()
	 {	
		    JFileChooser saveFile = new JFileChooser();
		    saveFile.setDialogTitle("Specify a file to save");   
		    int userSelection = saveFile.showSaveDialog(this);
		    // Cancelling or closing the chooser leaves nothing exported, since only an approved
		    // choice reaches the panel.
		    if (userSelection == JFileChooser.APPROVE_OPTION) {
		     File svgFile = saveFile.getSelectedFile();
		     _pcPanel.exportChart(svgFile.getAbsolutePath());
		    }
	 }
}

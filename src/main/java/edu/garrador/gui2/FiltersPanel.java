/*
 * Lists one panel per data filter of a model, stacked top to bottom inside a scroll pane.
 */
package edu.garrador.gui2;

import edu.garrador.datafilter.DataFilter;
import edu.garrador.model.DataModel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FiltersPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	public FiltersPanel() {
		setLayout(new BorderLayout());
	}
    
    public void setModel(DataModel model) {
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));
        for(DataFilter filter : model.filters()) {
            JPanel filterPanel = filter.createPanel();
            // Filters whose createPanel returns null get no entry.
            if(filterPanel != null) {
                tmpPanel.add(filterPanel);
            }
        }
        // The glue takes the spare height, so the filter panels stay packed at the top.
        tmpPanel.add(Box.createVerticalGlue());
        add(new JScrollPane(tmpPanel));
    }
}

/*
 * An internal frame that puts the filter panel on the left and, in a vertical split, the
 * similarity sketch above the regions sketch, each in its own scroll pane. setModel passes one
 * data model to all three panels, and the getters let other code reach the model and both
 * sketches.
 */
package edu.garrador.gui2;

import edu.garrador.model.DataModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.ScrollPane;

import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;

public class ViewOutputFrame extends JInternalFrame
{
    private static final long serialVersionUID = 1L;

    private FiltersPanel _filterPanel;
    private SimilarityPanel _similarityPanel;
    private RegionsPanel _regionPanel;
    private DataModel _model;
    
    public ViewOutputFrame()
    {
        // Resizable, closable, maximizable and iconifiable, with an empty title that the
        // similarity panel sets on each draw.
        super("", true, true, true, true);
        putClientProperty("JInternalFrame.frameType", "normal");
        setBounds(100, 100, 490, 349);
        getContentPane().setLayout(new BorderLayout(0, 0));
        
        _filterPanel = new FiltersPanel();
        getContentPane().add(_filterPanel, BorderLayout.WEST);
        
        _similarityPanel = new SimilarityPanel(this);
        // Both sketches are initialised before they are placed in their AWT containers.
        _similarityPanel.init();
        
        _regionPanel = new RegionsPanel();
        _regionPanel.init();
        
        JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitter.setOneTouchExpandable(true);
        
        // The flow panel keeps the sketch at its preferred size, centred, rather than stretched by
        // the scroll pane, which starts at that same size.
        Panel tmpPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        tmpPanel.add(_similarityPanel);
        ScrollPane topScrollPanel = new ScrollPane();
        topScrollPanel.setPreferredSize(_similarityPanel.getPreferredSize());
        topScrollPanel.add(tmpPanel);
        
        splitter.setTopComponent(topScrollPanel);
        
        ScrollPane bottomScrollPanel = new ScrollPane();
        bottomScrollPanel.add(_regionPanel);
        splitter.setBottomComponent(bottomScrollPanel);
        getContentPane().add(splitter, BorderLayout.CENTER);

        pack();
    }
    
    public void setModel(final DataModel model)
    {
        // A null model is ignored, so all panels keep the previous one.
        if (model != null)
        {
            _model = model;
            _filterPanel.setModel(_model);
            _similarityPanel.setModel(_model);
            _regionPanel.setModel(_model);
        }
    }
    
    public DataModel model()
    {
        return _model;
    }
    
    public SimilarityPanel similarityPanel()
    {
        return _similarityPanel;
    }
    
    public RegionsPanel regionsPanel()
    {
        return _regionPanel;
    }
}

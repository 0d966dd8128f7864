/*
 * Builds the main frame: a desktop of internal ViewOutputFrame views, a toolbar that opens another
 * view or a parallel-coordinates dialog, and a File menu that exports two panels of the selected
 * view as SVG. Each view gets its own DataModel built from the same data file path, kept in
 * _models until the view closes. After each new view, the desktop is re-tiled into a near-square
 * grid. The parallel-coordinates and export actions work on the desktop's selected frame and do
 * nothing when none is selected.
 */
package edu.garrador.gui2;

import edu.garrador.gui2.pc.PCDialog;
import edu.garrador.model.DataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class MainWindow {
    
    /**
     * The first program argument; every DataModel is built from this path.
     */
    private String _datafile;
    private JFrame _frame;
    private JDesktopPane _desktopPanel;
    /**
     * One model per open view, added when the view is created and removed when it closes.
     */
    private ArrayList<DataModel> _models;
    
    /**
     * A missing first argument throws inside run and is only printed, so no window appears.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    MainWindow window = new MainWindow(args[0]);
                    window._frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public MainWindow(String datafile) {
        _datafile = datafile;
        _models = new ArrayList<DataModel>();
        initialize();
    }
    
    /**
     * The frame is packed and shown before the first view is added, so the desktop already has its
     * real size when tileFrames divides it.
     */
    private void initialize() {
        _frame = new JFrame();
        _frame.setBounds(0, 0, 1420, 870);
        _frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        _frame.getContentPane().setLayout(new BorderLayout(0, 0));
        
        JMenuBar menuBar = new JMenuBar();
        
        JMenu menu = new JMenu("File");
        
        JMenuItem exportSimPanelItem = new JMenuItem("Export Similarity Panel (SVG)");
        exportSimPanelItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                exportSimilarityPanel();
            }
        });
        JMenuItem exportRegPanelItem = new JMenuItem("Export Region Panel (SVG)");
        exportRegPanelItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                exportRegionsPanel();
            }
        });
        
        menu.add(exportSimPanelItem);
        menu.add(exportRegPanelItem);
        menuBar.add(menu);
        
        _frame.setJMenuBar(menuBar);
        
        _desktopPanel = new JDesktopPane();
        _desktopPanel.setBackground(Color.LIGHT_GRAY);
        _frame.getContentPane().add(_desktopPanel);
        
        JToolBar toolBar = new JToolBar();
        _frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        
        // Icon paths are resolved against the working directory.
        JButton btnAddView = new JButton("", new ImageIcon("resources/newMatrix24.png"));
        toolBar.add(btnAddView);
        btnAddView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addViewOutputFrame(evt);
            }
        });
        
        
        JButton btnShowPc = new JButton("", new ImageIcon("resources/pc24.png"));
        toolBar.add(btnShowPc);
        btnShowPc.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                addPCFrame(evt);
            }
        });
        
        _frame.setPreferredSize(new Dimension(1420,870));
        _frame.pack();
        _frame.setVisible(true);
        
        addViewOutputFrame(null);
    }
    
    private void addViewOutputFrame(final ActionEvent evt) {
        try {
            // Each view builds its own model from the same path.
            final DataModel model = new DataModel(_datafile);
            _models.add(model);
            
            final ViewOutputFrame view = new ViewOutputFrame();
            view.setLocation(32, 112);
            view.setModel(model);
            view.setVisible(true);
            // The frame goes on the desktop first, so selecting it deselects the one before and
            // makes it the desktop's selected frame.
            _desktopPanel.add(view);
            // setSelected may throw PropertyVetoException. In that case the frame stays on the
            // desktop untiled and with no closing listener, so its model stays in _models.
            view.setSelected(true);
            
            view.addInternalFrameListener(new InternalFrameAdapter() {
                @Override
                public void internalFrameClosing(InternalFrameEvent e) {
                    // The model is reached through the closing frame, so this listener relies on
                    // the source being a ViewOutputFrame.
                    ViewOutputFrame frame = (ViewOutputFrame)e.getSource();
                    _models.remove(frame.model());
                }           
            });
            
            // Re-tiles every frame on the desktop, including the new one.
            tileFrames();
        } catch (PropertyVetoException e1) {
            e1.printStackTrace();
        }
    }
    
    public void addPCFrame(final ActionEvent evt) {
        JInternalFrame selectedFrame = _desktopPanel.getSelectedFrame();
        if(selectedFrame != null) {
            // The cast relies on every internal frame on the desktop being a ViewOutputFrame, and
            // addViewOutputFrame is the only method here that adds one.
            DataModel dmodel = ((ViewOutputFrame)selectedFrame).model();
            PCDialog.getInstance(_frame,dmodel).display();
        }
    }
    
    private void exportSimilarityPanel() {
        ViewOutputFrame selectedFrame = (ViewOutputFrame)_desktopPanel.getSelectedFrame();
        if(selectedFrame != null) {
            JFileChooser saveFile = new JFileChooser();
            saveFile.setDialogTitle("Specify a file to save");
            
            int userSelection = saveFile.showSaveDialog(_frame);
            // Cancelling the dialog writes nothing. The chosen path is passed on as is, with no
            // extension added.
            if(userSelection == JFileChooser.APPROVE_OPTION) {
                File svgFile = saveFile.getSelectedFile();
                selectedFrame.similarityPanel().exportChart(svgFile.getAbsolutePath());
            }
        }
    }
    
    private void exportRegionsPanel() {
        ViewOutputFrame selectedFrame = (ViewOutputFrame)_desktopPanel.getSelectedFrame();
        if(selectedFrame != null) {
            JFileChooser saveFile = new JFileChooser();
            saveFile.setDialogTitle("Specify a file to save");
            
            int userSelection = saveFile.showSaveDialog(_frame);
            if(userSelection == JFileChooser.APPROVE_OPTION) {
                File svgFile = saveFile.getSelectedFile();
                // Same flow as exportSimilarityPanel, but for the regions panel.
                selectedFrame.regionsPanel().exportChart(svgFile.getAbsolutePath());
            }
        }
    }
    
    /**
     * Tiles the component frames.
     */
    public void tileFrames() {
        JInternalFrame [] allframes = _desktopPanel.getAllFrames();
        int count = allframes.length;
        if (count==0) {
            return;
        }
        // The grid starts at sqrt by sqrt, gains a column, then gains a row if it is still too
        // small. With 5 frames, 2x2 = 4 < 5, so the grid becomes 2x3 = 6; with 7 frames it grows
        // to 3x3.
        int sqrt = (int)Math.sqrt(count);
        int rows = sqrt;
        int cols = sqrt;
        if (rows*cols <count) {
            cols++;
            if (rows*cols <count) {
                rows++;
            }
        }
        
        Dimension size = _desktopPanel.getSize();
        
        // Integer division leaves any remainder pixels unused. A 1400 by 800 desktop with 5 frames
        // gives cells of 466 by 400.
        int w = size.width / cols;
        int h = size.height / rows;
        int x = 0;
        int y = 0;
        
        for (int i = 0; i < rows; i++) {
            // The count check ends the last row early when the grid has spare cells, so the index
            // never passes the end of allframes.
            for (int j = 0; j < cols && ((i*cols)+j < count); j++) {
                JInternalFrame f = allframes[(i*cols)+j];
                // Iconified frames are restored first. A vetoed restore is ignored, and the frame
                // is resized anyway.
                if (!f.isClosed() && f.isIcon()) {
                    try {
                        f.setIcon(false);
                    } catch (PropertyVetoException e) {
                        //ignored
                    }
                }
                _desktopPanel.getDesktopManager().resizeFrame(f, x, y, w, h);
                x += w;
            }
            y += h;
            x = 0;
        }
    }
}

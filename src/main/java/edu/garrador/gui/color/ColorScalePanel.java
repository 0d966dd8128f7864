/*
 * Shows the current colour table as a horizontal strip between grey Min and Max labels. The strip
 * is the inner ColorScale panel, which reads the outer panel's _colorTable on every paint.
 * setColorTable swaps that shared reference and asks for a repaint; until it is first called, the
 * strip stays blank. The mouse listener changes only the cursor, to a hand while the pointer is
 * over the panel.
 */
package edu.garrador.gui.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.gicentre.utils.colour.ColourTable;

public class ColorScalePanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
    private JLabel			_maxLabel;
    private JLabel			_minLabel;
    private ColourTable		_colorTable;
    
	public ColorScalePanel() {
		this._maxLabel = new JLabel("Max");
		this._maxLabel.setForeground(Color.GRAY);
		this._maxLabel.setFont(new Font("Verdana", Font.BOLD, 10));
		
		this._minLabel = new JLabel("Min");
		this._minLabel.setForeground(Color.GRAY);
		this._minLabel.setFont(new Font("Verdana", Font.BOLD, 10));
		
		setToolTipText("Click to change the color scale");
		
		setLayout(new BorderLayout(5,5));
		// _scale is already set here because field initializers, including the one declared at the
		// end of the class, run before the constructor body.
		add(_scale, BorderLayout.CENTER);
		add(_maxLabel,BorderLayout.EAST);
		add(_minLabel,BorderLayout.WEST);
		
		addMouseListener(new MouseClickedListener());
	}
	
	public void setColorTable(ColourTable colorTable) {
		this._colorTable = colorTable;
		repaint();
	}
	
    class MouseClickedListener extends MouseAdapter {
        /*
        Handles mouse events on the panel: the cursor turns into a hand
        while the mouse is over it.
        */
        public void mouseClicked(MouseEvent evt) {
           super.mouseClicked(evt);
        }
        
        @Override
        public void mouseExited(MouseEvent e) {
        	super.mouseExited(e);
        	ColorScalePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        @Override
        public void mouseEntered(MouseEvent e) {
        	super.mouseEntered(e);
        	ColorScalePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }
	
	public class ColorScale extends JPanel {
		private static final long serialVersionUID = 1L;
		
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			if (_colorTable == null)
				return;

			Dimension size = getSize();
			int height = size.height;
			int width = size.width;

			// Discrete tables get one equal-width block per index. The block count is max minus
			// min plus one, and colours are looked up at 1 through that count. Example: width 203
			// with indices 1 to 5 gives binWidth floor(40.6) = 40, blocks at x 0, 40, …, 160, and
			// a background rectangle from x 200 over the 3 leftover pixels.
			if (_colorTable.getIsDiscrete()) {
				float numBins = _colorTable.getMaxIndex() - _colorTable.getMinIndex() + 1;
				int binWidth = (int) Math.floor(width / numBins);
				for (int i = 1; i <= numBins; i++) {
					g.setColor(new Color(_colorTable.findColour(i)));
					g.drawRect((i - 1) * binWidth, 0, binWidth, height);
					g.fillRect((i - 1) * binWidth, 0, binWidth, height);
				}
				g.setColor(getBackground());
				g.drawRect((int) numBins * binWidth, 0, binWidth, height);
				g.fillRect((int) numBins * binWidth, 0, binWidth, height);
			}
			else {
				float index = 0;
				for (int i = 0; i <= width; i++) {
					// Continuous tables are sampled once per pixel column. A minimum index of 0
					// maps columns onto 0..1; any other minimum maps them onto -1..1. For width
					// 200, column 50 samples 0.25 or -0.5.
					if (_colorTable.getMinIndex() == 0) {// 0 to 1
						index = (float) i / width;
					}
					else { // -1 to 1
						index = ((float) i / width) * 2 - 1;
					}
					g.setColor(new Color(_colorTable.findColour(index)));
					g.drawRect(i, 0, i, height);
					g.fillRect(i, 0, i, height);
				}
			}
		}
	}
	private ColorScale _scale = new ColorScale();
	
}

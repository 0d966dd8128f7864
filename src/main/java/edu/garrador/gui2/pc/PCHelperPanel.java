/*
 * Lists the regions chosen in the model's region filter as coloured checkboxes and sends the set
 * of checked region indexes to the chart panel. Each checkbox gets its own listener that remembers
 * its region and that region's position in the list. Every toggle updates the shared region set
 * and index set, then passes the whole index set to the chart panel.
 */
package edu.garrador.gui2.pc;

import edu.garrador.gui.color.ColorScaleFactory;
import edu.garrador.model.DataModel;
import edu.garrador.model.RegionMask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.gicentre.utils.colour.ColourTable;

public class PCHelperPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  
  DataModel _data;
  ParCoordsPanel _pcPanel;
  ColourTable _colorTable;
  
  private ArrayList<RegionMask> _regions = new ArrayList<RegionMask>();
  private Set<RegionMask> _selectedRegions = new HashSet<RegionMask>();
  private HashSet<Integer> _selectedRegionIdSet = new  HashSet<Integer>();
  
  public PCHelperPanel(DataModel data, ParCoordsPanel pcPanel) {
    
    this._data = data;
    this._pcPanel = pcPanel;
    // This replaces the empty list made above, and a region's position in this list is the id sent
    // to the chart.
    this._regions = data.rfilter().selectedRegions();
    _colorTable = ColorScaleFactory.getInstance(ColorScaleFactory.ColorScaleType.SET3_11);
    
    this.setLayout(new BorderLayout());
    this.setForeground(Color.white);
    this.setSize(300, 500);
   
    Box box = new Box(BoxLayout.Y_AXIS);
    
    for (int regionIndex = 0; regionIndex < _regions.size(); regionIndex++) {
    	RegionMask region = this._regions.get(regionIndex);
    	JCheckBox cb = new JCheckBox(region.regionName());
	    // Colours are offset by one, so region 0 takes table colour 1 and region 2 takes colour 3.
	    cb.setForeground(new Color(_colorTable.findColour(regionIndex+1)));
	    cb.setFont(new Font("Marion", Font.PLAIN, 14));
	    
	    // The selected set is still empty at this point, so every box starts unchecked.
	    cb.setSelected(this._selectedRegions.contains(region));
	    cb.addItemListener(new FilterItemListener(region));
	     
	    box.setOpaque(true);
	    box.setBackground(Color.DARK_GRAY);
		box.add(cb);
    }
   
    this.add(box, BorderLayout.CENTER);
    this.setVisible(true);
  }
  
  class FilterItemListener implements  ItemListener { 
	  private RegionMask _region;
	  private int _regionId;
	  public FilterItemListener(RegionMask region) {
		  this._region = region;
		  // The scan keeps the last matching index, so if a region appears twice the later
		  // position becomes its id.
		  for (int i= 0; i< _regions.size(); i++)  {
			  if (_regions.get(i).equals(region))
				   _regionId = i;
		  }
		 
	  }
	  
	  @Override
	  public void itemStateChanged(ItemEvent e) {
		   // Any change other than SELECTED, that is a deselection, falls to the removal branch.
		   if (e.getStateChange() == ItemEvent.SELECTED)
		   {
			   _selectedRegions.add(this._region);
			   _selectedRegionIdSet.add(_regionId);
		   }
		   else  {
			   _selectedRegions.remove(this._region);
			   _selectedRegionIdSet.remove(_regionId);
		   }
		   
		  // The same set object goes out on every change, holding the indexes of all checked
		  // boxes, for example {0, 2} after checking the first and third.
		  _pcPanel.setSelectRegionIds(_selectedRegionIdSet);
	  }
  }
}

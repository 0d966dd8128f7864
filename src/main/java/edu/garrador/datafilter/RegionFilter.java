/*
 * Holds the region masks offered to the user and the subset currently ticked, and builds the
 * checkbox panel that edits that subset. Each region added starts selected. A checkbox toggle
 * updates the set, then asks the DataModel to recompute correlations and notify observers. Callers
 * read the selection either as region objects or as their positions in the full list, both in
 * insertion order.
 */
package edu.garrador.datafilter;

import edu.garrador.model.DataModel;
import edu.garrador.model.RegionMask;

import java.awt.FlowLayout;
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
import javax.swing.border.TitledBorder;

// RegionFilter contains several options that user can select in DataPanel
// This RegionFilter object's selectable options are based on information in a RegionMask class

public class RegionFilter extends DataFilter {

    /**
     * Full list in insertion order; positions here are the indices returned by selectedRegionIdxs.
     */
    private ArrayList<RegionMask> _regions;
    /**
     * Ticked regions, used only for membership tests.
     */
    private Set<RegionMask> _selectedRegions;

    public RegionFilter(DataModel model) {
        super(model);
        _regions = new ArrayList<RegionMask>();
        _selectedRegions = new HashSet<RegionMask>();
    }

    /**
     * Adding to both collections makes the region appear checked in the next panel built.
     */
    public void addRegion(RegionMask region) {
        _regions.add(region);
        _selectedRegions.add(region);
    }

    /**
     * Returns the live list, not a copy, so caller edits change this filter.
     */
    public ArrayList<RegionMask> getRegionsList() {
        return _regions;
    }

    @Override
    public JPanel createPanel() {

        // 1) Create all checkboxes, one for each region
        Box box = new Box(BoxLayout.Y_AXIS);
        for (RegionMask region : _regions) {
            //Create the checkbox for region
            JCheckBox cb = new JCheckBox(region.regionName());
            cb.setFont(new Font("Marion", Font.PLAIN, 14));
            // Uses the stored selection, so rebuilding the panel keeps previous ticks.
            cb.setSelected(_selectedRegions.contains(region));
            cb.addItemListener(new FilterItemListener(region));
            box.add(cb);
        }

        // 2)Put the checkboxes together in a panel with a border titled "Select Regions:"
        TitledBorder tb = new TitledBorder("Select Regions:");
        tb.setTitleFont(new Font("Perpetua", Font.BOLD, 16));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
        panel.add(box);
        panel.setBorder(tb);

        return panel;
    }

    // Inner class that reacts to user selecting checkbox
    class FilterItemListener implements ItemListener {
        private RegionMask _region;

        public FilterItemListener(RegionMask region) {
            _region = region;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                _selectedRegions.add(_region);
            } else {
                // Unticking only updates the set; unlike unticking a model, nothing else is
                // cleared.
                _selectedRegions.remove(_region);
            }
            // Correlations are recomputed before observers hear of the change, so they see current
            // values.
            _dmodel.updateCorrelations();
            _dmodel.setChanged();
            _dmodel.notifyObservers();
        }
    }

    /**
     * Builds a new list of selected regions in their original order.
     */
    public ArrayList<RegionMask> selectedRegions() {
        ArrayList<RegionMask> rpt = new ArrayList<RegionMask>();
        for (RegionMask region : _regions) {
            if (_selectedRegions.contains(region)) {
                rpt.add(region);
            }
        }
        return rpt;
    }

    /**
     * Gives the positions of selected regions, ascending. For example, regions [A,B,C] with A and
     * C ticked give [0,2].
     */
    public ArrayList<Integer> selectedRegionIdxs() {
        ArrayList<Integer> rpt = new ArrayList<Integer>();
        for (int i=0; i < _regions.size(); i++) {
            if (_selectedRegions.contains(_regions.get(i)))
                rpt.add(i);
        }
        return rpt;
    }

    public int numRegions() {
        return _regions.size();
    }

    public int numSelectedRegions() {
        // Counts the set, so a region added twice is counted once here.
        return _selectedRegions.size();
    }
}

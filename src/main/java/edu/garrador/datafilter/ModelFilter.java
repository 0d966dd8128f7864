/*
 * Holds the climate models offered for comparison and the subset the user has ticked, and builds
 * the checkbox panel that edits that subset. Each added model starts out selected. Toggling a
 * checkbox updates the selected set, then has the DataModel recompute correlations and notify its
 * observers. Unticking also drops every selected model pair that involves that model. The list
 * keeps insertion order for display, while the set answers membership checks.
 */
package edu.garrador.datafilter;

import edu.garrador.model.ClimateModel;
import edu.garrador.model.DataModel;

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

// ModelFilter contains several options that user can select in DataPanel
// This ModelFilter object's selectable options are based on information in a ClimateModel class

public class ModelFilter extends DataFilter {

    /**
     * Display order of all models; may hold repeats if the same model is added twice.
     */
    private ArrayList<ClimateModel> _climateModels;
    /**
     * Currently ticked models; only membership matters here, order comes from _climateModels.
     */
    private Set<ClimateModel> _selectedClimateModels;

    public ModelFilter(DataModel dmodel) {
        super(dmodel);
        _climateModels = new ArrayList<ClimateModel>();
        _selectedClimateModels = new HashSet<ClimateModel>();
    }

    /**
     * Adds to both collections, so a new model appears already checked in the next panel built.
     */
    public void addModel(ClimateModel climateModel) {
        _climateModels.add(climateModel);
        _selectedClimateModels.add(climateModel);
    }

    @Override
    public JPanel createPanel() {
        // 1) Create all checkboxes, one for each climateModel
        Box box = new Box(BoxLayout.Y_AXIS);
        for (ClimateModel climateModel : _climateModels) {
            JCheckBox cb = new JCheckBox(climateModel.modelName());
            cb.setFont(new Font("Marion", Font.PLAIN, 14));
            // Reflects the stored selection, so a rebuilt panel keeps earlier ticks.
            cb.setSelected(_selectedClimateModels.contains(climateModel));
            cb.addItemListener(new FilterItemListener(climateModel));
            box.add(cb);
        }

        // 2) Put the checkboxes together in a panel with a border titled "Select Models:"
        TitledBorder tb = new TitledBorder("Select Models:");
        tb.setTitleFont(new Font("Perpetua", Font.BOLD, 16));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(box);
        panel.setBorder(tb);

        return panel;
    }

    // Inner class that reacts to user selecting checkbox
    class FilterItemListener implements ItemListener {
        private ClimateModel _climateModel;

        public FilterItemListener(ClimateModel climateModel) {
            _climateModel = climateModel;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                _selectedClimateModels.add(_climateModel);
            } else {
                _selectedClimateModels.remove(_climateModel);
                // Pairs naming this model are removed from the SelectionFilter before correlations
                // are recomputed, so the recompute no longer sees them.
                _dmodel.sfilter().removeSelected(_climateModel);
            }
            // Correlations are refreshed before observers are notified, so observers read the new
            // values.
            _dmodel.updateCorrelations();
            _dmodel.setChanged();
            _dmodel.notifyObservers();
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter this filter.
     */
    public ArrayList<ClimateModel> climateModels() {
        return _climateModels;
    }

    /**
     * Returns a fresh list of the selected models in insertion order rather than hash-set order.
     */
    public ArrayList<ClimateModel> selectedClimateModels() {
        ArrayList<ClimateModel> rpt = new ArrayList<ClimateModel>();
        for (ClimateModel climateModel : _climateModels) {
            if (_selectedClimateModels.contains(climateModel)) {
                rpt.add(climateModel);
            }
        }
        return rpt;
    }

    public int numClimateModels() {
        return _climateModels.size();
    }

    public int numSelectedClimateModels() {
        // Counts the set, which can be smaller than the number of checkboxes if a model was added
        // twice.
        return _selectedClimateModels.size();
    }

}

package edu.garrador.datafilter;

import edu.garrador.model.DataModel;

import javax.swing.JPanel;

// A DataFilter object contains several options that user can select in DataPanel
// A DataModel object can have several DataFilter objects
// DataFilter's selectable options can be based on information in a Variable object,
// a ClimateModel object (Model) or a RegionMask object (Region)

public abstract class DataFilter {

    /**
     * Shared model that every filter's listeners recompute and notify after a selection changes.
     */
    protected DataModel _dmodel;

    public DataFilter(DataModel dmodel) {
        _dmodel = dmodel;
    }

    /**
     * Each call builds a new panel; SelectionFilter returns null here.
     */
    public abstract JPanel createPanel();

}

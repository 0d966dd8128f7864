/*
 * Keeps the model pairs the user has chosen, both as an ordered list and as a hash set. Each add
 * or removal is mirrored into the DataModel, whose selection entries are addressed by the same
 * positions as this list. Removing by model finds every pair naming that model on either side and
 * removes each through the single-pair path, so the DataModel stays aligned.
 */
package edu.garrador.datafilter;

import edu.garrador.model.ClimateModel;
import edu.garrador.model.DataModel;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JPanel;

// SelectionFilter keeps the pairs of climate models (like GCM1:GCM2) selected by the user

public class SelectionFilter extends DataFilter {

    /**
     * Order matters: positions here match the DataModel's selection entries.
     */
    private ArrayList<Pair> _selecteds;
    /**
     * Membership index over the same pairs as _selecteds, used to skip duplicates and absent
     * pairs.
     */
    private HashSet<Pair> _selectedsSet;

    public SelectionFilter(DataModel dmodel) {
        super(dmodel);
        _selecteds = new ArrayList<Pair>();
        _selectedsSet = new HashSet<Pair>();
    }

    /**
     * Returns the live list, so callers must not modify it without going through addSelected and
     * removeSelected.
     */
    public ArrayList<Pair> selecteds() {
        return _selecteds;
    }

    public int numSelecteds() {
        return _selecteds.size();
    }

    @Override
    public JPanel createPanel() {
        return null;
    }

    public boolean contains(Pair p1) {
        return _selectedsSet.contains(p1);
    }

    public void addSelected(Pair pair) {
        if (!_selectedsSet.contains(pair)) {
            _selecteds.add(pair);
            _selectedsSet.add(pair);
            // Only pairs not already present reach the DataModel; a repeated add does nothing.
            _dmodel.addSelection(pair);
        }
    }

    public void removeSelected(Pair pair) {
        if (!_selectedsSet.contains(pair)) {
            return;
        }
        // The position is taken before removal because the DataModel removes its entry by the same
        // index. For example, with [P0,P1,P2], removing P1 removes index 1 in both.
        int idx = _selecteds.indexOf(pair);
        _selecteds.remove(idx);
        _selectedsSet.remove(pair);
        _dmodel.removeSelection(idx);
    }

    public void removeSelected(ClimateModel cmodel) {
        // Matches are collected first because removeSelected edits _selecteds, and changing a list
        // while iterating over it with for-each throws ConcurrentModificationException.
        ArrayList<Pair> toRemove = new ArrayList<Pair>();
        for (Pair pair : _selecteds) {
            // Compares by model name, so any pair listing the model as first or second member is
            // removed.
            if (pair._m1.modelName().equals(cmodel.modelName()) || pair._m2.modelName().equals(cmodel.modelName())) {
                toRemove.add(pair);
            }
        }
        for (Pair pair : toRemove) {
            removeSelected(pair);
        }
    }

    public class Pair {
        public ClimateModel _m1;
        public ClimateModel _m2;
        public int _type;

        public Pair(ClimateModel m1, ClimateModel m2, int type) {
            _m1 = m1;
            _m2 = m2;
            _type = type;
        }

        public int type() {
            return _type;
        }

        /**
         * Hashing and equality use the two model names joined in order and ignore _type, so A:B
         * and B:A are distinct while pairs differing only in type are equal.
         */
        @Override
        public int hashCode() {
            return (_m1.modelName() + _m2.modelName()).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            String p1 = _m1.modelName() + _m2.modelName();
            String p2 = ((Pair) obj)._m1.modelName() + ((Pair) obj)._m2.modelName();
            return p1.equals(p2);
        }
    }

}

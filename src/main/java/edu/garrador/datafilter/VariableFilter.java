/*
 * Keeps the distinct variables available to the user, one of which is selected at a time, and
 * builds a radio-button panel for switching between them. Variables are deduplicated by name,
 * keeping the first one seen. Picking a button stores its index, then the DataModel recomputes
 * correlations and notifies observers. The first variable added is the default choice.
 */
package edu.garrador.datafilter;

import edu.garrador.model.DataModel;
import edu.garrador.model.Variable;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class VariableFilter extends DataFilter {

    /**
     * Parallel to _variables: the same index gives a variable and its name.
     */
    private ArrayList<String> _variableNames;
    private ArrayList<Variable> _variables;
    /**
     * Index into both lists; it starts at 0, so selectedVariable throws IndexOutOfBoundsException
     * if no variable was added.
     */
    private int _selectedIdx;

    public VariableFilter(DataModel model) {
        super(model);
        _variableNames = new ArrayList<String>();
        _variables = new ArrayList<Variable>();
        _selectedIdx = 0;
    }

    public void addVariable(Variable variable) {
        // Deduplicates by name, so a later variable with an existing name is ignored even if it is
        // a different object.
        if (!_variableNames.contains(variable.variableName())) {
            _variableNames.add(variable.variableName());
            _variables.add(variable);
        }
    }

    @Override
    public JPanel createPanel() {

        // The group makes the buttons mutually exclusive, so choosing one deselects the previous
        // one.
        ButtonGroup group = new ButtonGroup();

        Box box = new Box(BoxLayout.Y_AXIS);

        // Create radiobuttons, one for each variable
        for (int i = 0; i < _variableNames.size(); i++) {
            JRadioButton rb = new JRadioButton(_variableNames.get(i));
            rb.setFont(new Font("Marion", Font.PLAIN, 14));
            group.add(rb);
            box.add(rb);
            // Pre-selects the stored choice, so a rebuilt panel shows the current variable.
            if (i == _selectedIdx)
                rb.setSelected(true);
            // Each listener captures its own button's index, which becomes _selectedIdx when that
            // button is chosen.
            rb.addItemListener(new FilterItemListener(i));
        }

        // 2) Put the buttons together in a panel with a border titled "Select Variables:"
        TitledBorder tb = new TitledBorder("Select Variables:");
        tb.setTitleFont(new Font("Perpetua", Font.BOLD, 16));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
        panel.add(box);
        panel.setBorder(tb);

        return panel;
    }

    public String selectedVariableName() {
        return _variableNames.get(_selectedIdx);
    }

    public Variable selectedVariable() {
        return _variables.get(_selectedIdx);
    }

    // Inner class that reacts to user selecting radiobuttons
    class FilterItemListener implements ItemListener {

        private int _itemIdx;

        public FilterItemListener(int itemIdx) {
            _itemIdx = itemIdx;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Only the SELECTED event is handled, and the DESELECTED event from the previous
            // button is ignored, so each switch triggers a single recompute.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                _selectedIdx = _itemIdx;

                // recompute correlations for the selected variable
                _dmodel.updateCorrelations();

                // Notification follows the recompute, so observers see correlations for the newly
                // chosen variable.
                _dmodel.setChanged();
                _dmodel.notifyObservers();
            }
        }

    }
}

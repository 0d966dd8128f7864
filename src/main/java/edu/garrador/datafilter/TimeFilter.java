package edu.garrador.datafilter;

import edu.garrador.model.DataModel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider and radio-button filter over time resolution. The slider position picks the time group
 * passed to setColorByIdx.
 */
public class TimeFilter extends DataFilter {

    private ArrayList<String[]> _letters; // 2D-array, ith element is array of time shortcuts for text on slider labels
                                          //  such as [J, F, M, A, M, ...]
    private ArrayList<String[]> _names;   // 2D-array, ith element is array of time names
                                          //   such as [January, February, March, ...]
    private ArrayList<String> _types;     // list of all time-resolution names ("Months", "Seasons", "LTM")
    /**
     * Indexes the parallel lists _types, _names and _letters: 0 is Months, 1 is Seasons, 2 is LTM.
     */
    private int _idxType;                 // index for the selected item in _types
    private JSlider _slider;
    private SliderListener _sliderListener;

    public TimeFilter(DataModel model) {
        super(model);

        _letters = new ArrayList<String[]>();
        _names = new ArrayList<String[]>();
        _types = new ArrayList<String>();
        _sliderListener = new SliderListener();

        _types.add("Months");
        _types.add("Seasons");
        _types.add("LTM");

        // _names and _letters are parallel
        _names.add(new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"});
        _names.add( new String[]{"Springs", "Summers", "Autumns", "Winters"} );
        _names.add( new String[]{"Annual"} );

        _letters.add(new String[]{"J", "F", "M", "A", "M", "J", "J", "A", "S", "O", "N", "D"});
        _letters.add( new String[]{"Spr", "Sum", "Aut", "Win"} );
        _letters.add(new String[]{"LTM"});

        // start with the LTM resolution
        _idxType = 2;

    }

    // give the current time-resolution type ("Months", "Seasons", "LTM")
    public String type() {
        return _types.get(_idxType);
    }

    // give String name of the time group from the time-resolution type, by the idx of timegroup
    public String selectedOnType(int idx) {
        // idx must be valid for the current type: 0..11 for Months, 0..3 for Seasons, only 0 for
        // LTM.
        return _names.get(_idxType)[idx];
    }

    @Override
    public JPanel createPanel() {

        ButtonGroup group = new ButtonGroup();

        Box box = new Box(BoxLayout.Y_AXIS);

        // Create radiobuttons of each filter type
        //    "Months", "Seasons", "LTM"
        for (int i = 0; i < _types.size(); i++) {
            JRadioButton rb = new JRadioButton(_types.get(i));
            rb.setFont(new Font("Marion", Font.PLAIN, 14));
            group.add(rb);
            box.add(rb);
            // Selected before the listener is attached, so building the panel does not trigger a
            // recompute.
            if (i == _idxType)
                rb.setSelected(true);
            rb.addItemListener(new FilterItemListener(i));
        }

        box.add( new JLabel("Choose Timestep:") );

        // Create table of labels corresponding to the tickmarks
        Dictionary<Integer, Component> table = new Hashtable<Integer, Component>();
        for (String label: _letters.get( _idxType )) {
            // Keys run 0..n-1 in label order, matching the slider's integer positions.
            table.put( table.size(), new JLabel( label ) );
        }

        // Intial Slider
        _slider = new JSlider(0, table.size()-1);

        // Specify display options for the slider
        // set tickmark locations and number of steps
        _slider.setAlignmentX(0.0F);
        _slider.setMajorTickSpacing(1);
        _slider.setPaintTicks(true);

        // Add the tickmark labels
        _slider.setPaintLabels(true);
        _slider.setLabelTable(table);

        // Add ChangeListener for when the state of the model changes
        _slider.addChangeListener(_sliderListener);

        box.add( _slider );

        // 3) Put the buttons together in a panel with a border titled "Select Time Resolution:"
        TitledBorder tb = new TitledBorder("Select Time Resolution:");
        tb.setTitleFont(new Font("Perpetua", Font.BOLD, 16));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setBorder(tb);
        panel.add(box);
        return panel;
    }

    // builds the time groups (with their month indices) for the current time-resolution type
    public ArrayList<TimeGroup> groups() {
        ArrayList<TimeGroup> g = new ArrayList<TimeGroup>();
        int count = 0;
        for (String name : _names.get(_idxType)) {
            if (_idxType == 0) { // if type is Months
                // Month i maps to index i, with January as 0.
                g.add(new TimeGroup(name, new ArrayList<Integer>(Arrays.asList(count++))));
            } else if (_idxType == 1) { // if type is Seasons
                // count advances three per season and is offset by 2. Springs gets 2,3,4, Summers
                // 5,6,7, Autumns 8,9,10 and Winters 11,0,1, wrapping via % 12. This relies on
                // left-to-right argument evaluation.
                g.add(new TimeGroup(name, new ArrayList<Integer>(Arrays.asList((count++ + 2) % 12,
                        (count++ + 2) % 12, (count++ + 2) % 12))));
            } else { // if type is LTM
                // LTM is one group covering all twelve month indices.
                g.add(new TimeGroup(name, new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11))));
            }

        }
        return g;
    }

    public class TimeGroup {

        private String _name;
        private ArrayList<Integer> _indices;

        public TimeGroup(String name, ArrayList<Integer> indices) {
            _name = name;
            // The list is stored as given, not copied.
            _indices = indices;
        }

        public String name() {
            return _name;
        }

        public ArrayList<Integer> indices() {
            return _indices;
        }
    }

    // Inner class that reacts to user selecting radiobuttons
    class FilterItemListener implements ItemListener {

        private int _itemIdx;

        public FilterItemListener(int itemIdx) {
            _itemIdx = itemIdx;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // A ButtonGroup switch also fires DESELECTED on the old button. Handling only SELECTED
            // gives one recompute per switch.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                _idxType = _itemIdx;

                // detach the slider listener while the slider is reset
                _slider.removeChangeListener(_sliderListener);

                // set default color
                _dmodel.setColorByIdx(0);

                // change number of tickmarks on slider
                Dictionary<Integer, Component> table = new Hashtable<Integer, Component>();
                for (String label: _letters.get( _idxType )) {
                    table.put( table.size(), new JLabel( label ) );
                }
                // changes number of ticks
                _slider.setMaximum( table.size()-1 );
                _slider.setLabelTable(table);
                _slider.setValue(0);

                // recompute correlations for the new time resolution
                _dmodel.updateCorrelations();

                _dmodel.setChanged();
                _dmodel.notifyObservers();

                // reattach the slider listener
                _slider.addChangeListener(_sliderListener);
            }
        }

    }

    class SliderListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider)e.getSource();

            // only change when point is not adjusted
            if (!source.getValueIsAdjusting()) {
                // The position is the time-group index within the current resolution type.
                int itemSelected = source.getValue();

                // run the function to set color index
                _dmodel.setColorByIdx(itemSelected);
                _dmodel.setChanged();
                _dmodel.notifyObservers();
            }
        }
    }
}

// Stand-in for the giCentre utilities' colour table, which no registry serves: the three
// presets this project asks for, with the published ColorBrewer colours.
package org.gicentre.utils.colour;

public class ColourTable {

    private static final int[] PURPLES = {0xfcfbfd, 0xefedf5, 0xdadaeb, 0xbcbddc, 0x9e9ac8,
        0x807dba, 0x6a51a3, 0x54278f, 0x3f007d};
    private static final int[] ORANGES = {0xfff5eb, 0xfee6ce, 0xfdd0a2, 0xfdae6b, 0xfd8d3c,
        0xf16913, 0xd94801, 0xa63603, 0x7f2704};
    private static final int[] SET3_11 = {0x8dd3c7, 0xffffb3, 0xbebada, 0xfb8072, 0x80b1d3,
        0xfdb462, 0xb3de69, 0xfccde5, 0xd9d9d9, 0xbc80bd, 0xccebc5};

    private final int[] _colours;
    private final boolean _discrete;

    private ColourTable(int[] colours, boolean discrete) {
        _colours = colours;
        _discrete = discrete;
    }

    /**
     * 213 is purples and 216 oranges, both continuous over 0..1; 251 is the 11 categorical Set3
     * colours, indexed 1..11.
     */
    public static ColourTable getPresetColourTable(int id) {
        switch (id) {
            case 213:
                return new ColourTable(PURPLES, false);
            case 216:
                return new ColourTable(ORANGES, false);
            case 251:
                return new ColourTable(SET3_11, true);
            default:
                throw new IllegalArgumentException("No preset colour table " + id);
        }
    }

    /**
     * ARGB colour. A discrete table returns entry n for n = 1..size, a continuous one
     * interpolates between its colours for values 0..1; values out of range take the nearest end.
     */
    public int findColour(float value) {
        if (_discrete) {
            int n = Math.max(1, Math.min(_colours.length, Math.round(value)));
            return 0xff000000 | _colours[n - 1];
        }
        float pos = Math.max(0, Math.min(1, value)) * (_colours.length - 1);
        int i = Math.min((int) pos, _colours.length - 2);
        float t = pos - i;
        int argb = 0xff000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c1 = (_colours[i] >> shift) & 0xff;
            int c2 = (_colours[i + 1] >> shift) & 0xff;
            argb |= Math.round(c1 + (c2 - c1) * t) << shift;
        }
        return argb;
    }

    public boolean getIsDiscrete() {
        return _discrete;
    }

    public float getMinIndex() {
        return _discrete ? 1 : 0;
    }

    public float getMaxIndex() {
        return _discrete ? _colours.length : 1;
    }
}

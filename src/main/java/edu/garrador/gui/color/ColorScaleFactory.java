/*
 * Maps a fixed set of named colour scales onto integer preset codes of the giCentre utils
 * ColourTable library and returns the matching table. Each ColorScaleType constant carries a
 * display label, which toString returns, and a code. getInstance passes that code unchanged to
 * ColourTable.getPresetColourTable, so the colours a constant yields are decided entirely by that
 * library.
 */
package edu.garrador.gui.color;

import org.gicentre.utils.colour.ColourTable;

public class ColorScaleFactory {
	
    /**
     * Constants fall into code ranges: custom scales from 100 to 151 plus 999, scales labelled
     * sequential or diverging from 201 to 227, and categorical sets from 230 to 287. Nothing
     * checks that codes are distinct, so two constants sharing a code would give the same table.
     */
    public enum ColorScaleType {
		DEFAULT("default: (green-purple-white) ",100),
		SLOPE("slope: (white - yellow - black)",103),
		ASPECT("aspect: (red-blue)",104),
		FEATURES("features: (black, blue, green, yellow, red )",101),
		DIVERGING_BLUYELRED("diverging1: Diverging blue through yellow to to red",113),
		DIVERGING_BLURED("diverging2: Diverging blue to red",111),
		DIVERGING_GRNYEL("diverging3: Diverging blue to red",112),
		GREYSCALE("grey1: (black to white)",121),
		INV_GREYSCALE("grey2: (white to black)",122),
		IMHOF_L1("land1: (green to beige)", 131),
	    IMHOF_L2("land2: (green to brown)" , 132),
	    IMHOF_L3("land3: (green to orange)" ,133),
	    IMHOF_L4("land4: (green to white)" ,134),
	    IMHOF_S1("sea1: (blue to white)" ,135),
	    IMHOF_S2("sea2: (dark blue to white)" , 136),
	    IMHOF_SL("seaLand: sequential (dark blue to brown)" ,137),
	    EXP_ORRED("exp1: Exponential orange to red" , 141),
		RANDOM("random: Random colour scheme", 151),
		BLACK("black: black",999),
		
		YL_GN("YlGn: sequential yellow-green",201),
		YL_GN_BU("YlGnBu: sequential yellow-green-blue",202),
		GN_BU("GnBu: sequential green-blue",203),
		BU_GN("BuGn: sequential blue-green",204),
		PU_BU_GN("PuBuGn: sequential purple-blue-green" , 205),
	    PU_BU("PuBu: sequential purple-blue" ,206),
	    BU_PU("BuPu: sequential blue-purple" , 207),
	    RD_PU("RdPu: sequential red-purple" , 208),
	    PU_RD("PuRd: sequential purple-red" , 209),
	    OR_RD("OrRd: sequential orange-red" , 210),
	    YL_OR_RD("YlOrRd: sequential yellow-orange-red" ,211),
	    YL_OR_BR("YlOrBr: sequential yellow-orange-brown" , 212),
	    PURPLES("purples: sequential monochrome purple" , 213),
	    BLUES("blues: sequential monochrome blue" , 214),
	    GREENS("greens: sequential monochrome green" , 215),
	    ORANGES("oranges: sequential monochrome orange" ,216),
	    REDS("reds: sequential monochrome red" ,217),
	    GREYS("greys: sequential monochrome grey" ,218),
	    PU_OR("PuOr: diverging purple-orange" , 219),
	    BR_B_G("BrBG: diverging brown-blue-green",220),
	    P_R_GN("PRGn: diverging purple-red-green" ,221),
	    PI_Y_G("PiYG: diverging pink-yellow-green" ,222),
	    RD_BU("RdBu: diverging red-blue" , 223),
	    RD_GY("RdGy: diverging red-grey" ,224),
	    RD_YL_BU("RdYlBu: diverging red-yellow-blue" ,225),
	    SPECTRAL("spectral: diverging spectral" ,226),
	    RD_YL_GN("RdYlGn: diverging red-yellow-green", 227),
		
	    SET1_3("Set1_3: categorical",230),
	    SET1_4("Set1_4: categorical",231),
	    SET1_5("Set1_5: categorical",232),
	    SET1_6("Set1_6: categorical",233),
	    SET1_7("Set1_7: categorical",234),
	    SET1_8("Set1_8: categorical",235),
	    SET1_9("Set1_9: categorical",236),
	    
	    SET2_3("Set2_3: categorical",237),
	    SET2_4("Set2_4: categorical",238),
	    SET2_5("Set2_5: categorical",239),
	    SET2_6("Set2_6: categorical",240),
	    SET2_7("Set2_7: categorical",241),
	    SET2_8("Set2_8: categorical",242),
	    
	    SET3_3("Set3_3: categorical",243),
	    SET3_4("Set3_4: categorical",244),
	    SET3_5("Set3_5: categorical",245),
	    SET3_6("Set3_6: categorical",246),
	    SET3_7("Set3_7: categorical",247),
	    SET3_8("Set3_8: categorical",248),
	    SET3_9("Set3_9: categorical",249),
	    SET3_10("Set3_10: categorical",250),
	    SET3_11("Set3_11: categorical",251),
	    SET3_12("Set3_12: categorical",252),
	    
	    PASTEL1_3("Pastel1_3: categorical pastel",253),
	    PASTEL1_4("Pastel1_4: categorical pastel",254),
	    PASTEL1_5("Pastel1_5: categorical pastel",255),
	    PASTEL1_6("Pastel1_6: categorical pastel",256),
	    PASTEL1_7("Pastel1_7: categorical pastel",257),
	    PASTEL1_8("Pastel1_8: categorical pastel",258),
	    PASTEL1_9("Pastel1_9: categorical pastel",259),
	    
	    PASTEL2_3("Pastel2_3: categorical pastel",260),
	    PASTEL2_4("Pastel2_4: categorical pastel",261),
	    PASTEL2_5("Pastel2_5: categorical pastel",262),
	    PASTEL2_6("Pastel2_6: categorical pastel",263),
	    PASTEL2_7("Pastel2_7: categorical pastel",264),
	    PASTEL2_8("Pastel2_8: categorical pastel",265),
	    
	    DARK2_3("Dark2_3: categorical dark",266),
	    DARK2_4("Dark2_4: categorical dark",267),
	    DARK2_5("Dark2_5: categorical dark",268),
	    DARK2_6("Dark2_6: categorical dark",269),
	    DARK2_7("Dark2_7: categorical dark",270),
	    DARK2_8("Dark2_8: categorical dark",271),
	    
	    PAIRED_3("Paired_3: categorical paired",272),
	    PAIRED_4("Paired_4: categorical paired",273),
	    PAIRED_5("Paired_5: categorical paired",274),
	    PAIRED_6("Paired_6: categorical paired",275),
	    PAIRED_7("Paired_7: categorical paired",276),
	    PAIRED_8("Paired_8: categorical paired",277),
	    PAIRED_9("Paired_9: categorical paired",278),
	    PAIRED_10("Paired_10: categorical paired",279),
	    PAIRED_11("Paired_11: categorical paired",280),
	    PAIRED_12("Paired_12: categorical paired",281),
	    
	    ACCENT_3("Accent_3: categorical accented",282),
	    ACCENT_4("Accent_4: categorical accented",283),
	    ACCENT_5("Accent_5: categorical accented",284),
	    ACCENT_6("Accent_6: categorical accented",285),
	    ACCENT_7("Accent_7: categorical accented",286),
	    ACCENT_8("Accent_8: categorical accented",287),
	    ;
		
		/**
		 * Label in the form "key: description". Every constant has a colon in its label, but
		 * nothing here splits it.
		 */
		private final String _name;
		/**
		 * Preset code sent to the library. It is separate from the ordinal, so reordering the
		 * constants does not change which table each one yields.
		 */
		private final int _type; 
		
		ColorScaleType(String name, int type) {
			this._name  = name;
			this._type  = type;
		}
		
		/**
		 * Any component that renders the constant as text shows this label instead of the constant
		 * name.
		 */
		@Override
		public String toString() {
			return this._name;
		}
		
		/**
		 * Returns the preset code, for example 103 for SLOPE.
		 */
		public int type() {
			return this._type;
		}
	}
    
    /**
     * Resolves a scale by its code, so getInstance(SLOPE) calls getPresetColourTable(103). A null
     * type throws NullPointerException at type.type() before the library is reached.
     */
    public static ColourTable getInstance(ColorScaleType type) {
    	return ColourTable.getPresetColourTable(type.type());
    }
    
    
}

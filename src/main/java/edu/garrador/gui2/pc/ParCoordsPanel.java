package edu.garrador.gui2.pc;

import edu.garrador.gui.color.ColorScaleFactory;
import edu.garrador.gui2.pwidget.HyperButton;
import edu.garrador.model.DataModel;
import edu.garrador.model.Variable;
import edu.garrador.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;

import javax.swing.JDialog;

import matrix.AbstractMatrix;
import matrix.AbstractVector;
import matrix.util.MatrixUtils;

import org.gicentre.utils.colour.ColourTable;

import processing.core.PFont;
import processing.core.PVector;

import ixvolin.view2.PAppletModelViewer;

public class ParCoordsPanel extends PAppletModelViewer {
	
	private static final long serialVersionUID = 1L;

	JDialog 	_parent;
	
	AbstractMatrix _matrix;
	
	int _plotX1, _plotX2, _plotX3, _plotY1, _plotY2, _plotY3, _plotY4;
	/**
	 * 1 marks a row that passes all axis ranges, 0 a row filtered out.
	 */
	int[]		_nfilter;
	/**
	 * -1 means no line is picked. _nselAxis uses -1 the same way for no selected axis.
	 */
	int 		_nsel = -1;
	Axis[] 	_axis;
  	int     _nselAxis = -1;
  	PFont 	_font;
  	HyperButton _resetBut;
  	float   _mouseDown;
  	
  	DecimalFormat _formatter;
  	
  	ColourTable _ct;
  	
  	int _NC;
  	int _NR;
  	
    String _categories[];
    
  	PVector _labelPos;
  	String _label;
  	
  	Boolean _exportImage;
  	String _filename;
	
	HashSet<Integer> _selectedRegionsSet = null;
  		
	public ParCoordsPanel(JDialog parent) {
		_parent = parent;
		_ct = ColorScaleFactory.getInstance(ColorScaleFactory.ColorScaleType.SET3_11);
		_exportImage = false;
	}

	public void exportChart(String filename){
		_exportImage = true;
		_filename = filename;
	}
	/**
	* Reset data.
	*/
	void reset() {
	
		_matrix = ((DataModel)_model).matrixForPC();
		
		if( _matrix == null ) {
			return;
		}
		                                        
		_NC = _matrix.getDimensions(); //number of attributes
		_NR = _matrix.getRowCount(); //number of instances


		_nfilter = new int[_matrix.getRowCount()];
		
		_resetBut = new HyperButton(0,height-20,60,20,this,"reset all");
		
		_axis = new Axis[_NC];
		for( int i=0; i<_NC; i++ ) {
			_axis[i] = new Axis( 0, _plotY1, 8, _plotY2-_plotY1, this );
			// Range labels are hidden on the last axis only.
			_axis[i].setShowRanges(!(i==_NC-1));
		}
	
		for( int i=0; i<_NR; i++ )
			_nfilter[i] = 1;

		// One pass over the matrix gives every column's min and max.
		ArrayList<ArrayList<Float>> minMax = MatrixUtils.getMinMax(_matrix);
		// The shared range covers the model columns 0 to _NC-2. With fewer than two columns the
		// loop never runs, and min and max stay at Float.MAX_VALUE and -Float.MAX_VALUE.
		float min=Float.MAX_VALUE,max=-Float.MAX_VALUE;
		for(int i=0;i<_NC-1;i++){
			float tmpMin=minMax.get(0).get(i);
			float tmpMax=minMax.get(1).get(i);
			if(tmpMin>min){}else{min=tmpMin;}
			if(tmpMax>max){max=tmpMax;}else{}
		}

		for( int i=0; i<_NC; i++ ) {
			if(i==(_NC-1)){
				// The last axis gets its own range, padded by 0.5 on each side. For values 1 to 5
				// it spans 0.5 to 5.5.
				_axis[i]._min = minMax.get(0).get(i)-0.5f;
				_axis[i]._max = minMax.get(1).get(i)+0.5f;


			}else {
				_axis[i]._min= min;
				_axis[i]._max = max;			}
			_axis[i]._smin = _axis[i]._min; //smin and smax are the bounds of the selected range,
			_axis[i]._smax = _axis[i]._max; //which starts out as the full range of the axis
			// Axes are 8 wide, so x()+4 is the centre used for all hit tests and drawing. With
			// _NC=5 and width 850, axis 2 is centred at 30+2*147.5=325.
			_axis[i].setX(map(i,0,_NC-1,_plotX1,_plotX2)-4); //the position of the axis in X direction. Total length is (_plotX2-plotX1) and there are _NC axes
			_axis[i]._ncol = i; //_ncol is the matrix column shown by the axis
			_axis[i]._bflip = false;
			_axis[i]._state = 0;
		}
		_nselAxis = -1;
		// A picked row may be past the new matrix's rows.
		_nsel = -1;
		
		// collect the distinct categories (label prefix before ':') in order of appearance
        HashSet<String> tmpSet = new HashSet<String>();
        ArrayList<String> tmpLabels = new ArrayList<String>();
        
        for(int r = 0; r < _NR; r++){
            // The category is the label up to the first ':', or the whole label if it has none.
            String cat = _matrix.getLabel(r).split(":")[0];
            
            if(!tmpSet.contains(cat)){
                tmpSet.add(cat);
                tmpLabels.add(cat);
            }
        }
        
        _categories = tmpLabels.toArray(new String[tmpLabels.size()]);
	}

	/**
	* Setup the Processing Canvas.
	*/
	public void setup() {
		// This is the size of the applet as it appears on the screen. 
		size( 850, 500 );
		
		_plotX1 = 30;
		_plotX2 = width - 230; //right edge of the axis area
		_plotX3 = _plotX2 + 30; //plotX3 decides the position of legend
		
		_plotY1 = 20;
		_plotY2 = height - 110;
		_plotY3 = _plotY2 + 20;
		_plotY4 = _plotY3 + 30;
		
		// reset builds the axes from _plotY1 and _plotY2, so the plot bounds must be set before
		// this call.
		reset();
		
		// Every rect and ellipse call in this class passes two corners rather than a corner and a
		// size.
		ellipseMode(CORNERS);
		rectMode(CORNERS);
		
		_font = createFont( "AppleCasual", 20, true );
				
	  	_formatter = new DecimalFormat("0.0E0");
	  	
	  	smooth();
	  	
	  	_labelPos = new PVector(-1.0f,-1.0f);
	}

	///////////////////////////////////////////////////////////
//						events 							 //
//////////////////////////////////////////////////////////////
    
  	@Override
  	public void mousePressed() {
		// Without a matrix reset built no axes and no reset link, as draw also assumes.
		if( _matrix == null ) {
			return;
		}
    	_mouseDown = mouseY;
    	
    	if( _resetBut.isInside(mouseX,mouseY) ) {
    		reset();
    		return;
    	}
    
	    if( _nselAxis >= 0 ) {
    		int n = _nselAxis;
	    	float xi = _axis[n].x() + 4;
	    	if( mouseY > _plotY3 && mouseY < _plotY4 && mouseX > xi - 4 && mouseX < xi + 4 ) {
	    		_axis[n]._bflip = !_axis[n]._bflip;
	    		return;
	    	}
	    }
  
    // test for axis select
	    if( mouseY > _plotY4 ) {

    	if( _nselAxis >= 0 )
    		_axis[_nselAxis].setState( 0 );
    	
    	_nselAxis = -1;

	    	for( int i=0; i<_NC; i++ ) {
	    		float xi = _axis[i].x() + 4;
		    	if( mouseX > xi - 4 && mouseX < xi + 4 ) { //the active region of mouse mapping to the axes is between xi-4 and xi+4
		    	   _nselAxis = i; //i is the axis ID
		    	   _axis[i].setState( 1 );
			    	return;
		    	}
	    	}
	    }
 
		// ranges or toggle
		if( _nselAxis >= 0 && _axis[_nselAxis].isInside(mouseX,mouseY) ) {
			float dmin = _axis[_nselAxis].min(); //the min and max value of the axis
			float dmax = _axis[_nselAxis].max();
    		float d = map( mouseY, _plotY2, _plotY1, dmin, dmax ); //return the positon of mouseY in terms of values(min,max).Since the draw area is on inverse half-plane, so it is _plotY2-_plotY1 instead of _plotY1-plotY2
    		d = constrain( d, min(dmin, dmax), max(dmin, dmax) ); // a flipped axis has dmin > dmax
    		// A press on the selected axis collapses its range to the single value d. mouseDragged
    		// then only widens it.
    		_axis[_nselAxis]._smax = d;
    		_axis[_nselAxis]._smin = d;
			return;
		}

    // CLICK on a line to highlight
		if( mouseY >= _plotY1 && mouseY <= _plotY2 ) {
    	
    		int newsel = -1;
	    	// Clamped to 0.._NC-2 so that nc+1 is always a valid axis. With _NC=5, mouseX=400 maps
	    	// to 2.5, which gives the segment between axes 2 and 3.
	    	int nc = (int) map( mouseX, _plotX1, _plotX2, 0, _NC-1 ); //to find which 2 axes the point in between
		    if( nc < 0 ) nc = 0;
		    if( nc >= _NC-1 ) nc = _NC - 2;
			int ni = _axis[nc]._ncol; //ni is the column of the left axis, nj is the column of the right axis
			int nj = _axis[nc+1]._ncol;
			int NR = _matrix.getRowCount();//the number of rows
			for( int i=0; i<NR; i++ ) {
				if( _nfilter[i] == 1 ) {
					float di = _matrix.getRow(i).getValue(ni);//di is the value of row i on the left axis
					float dn = _matrix.getRow(i).getValue(nj);
					float yi = map( di, _axis[nc].min(), _axis[nc].max(), _plotY2, _plotY1 );//screen y of the value on the left axis
					float yn = map( dn, _axis[nc+1].min(), _axis[nc+1].max(), _plotY2, _plotY1 );
					// w is 0 at the left axis and 1 at the right. yw is the line's screen y at
					// mouseX.
					float w = map( mouseX, _axis[nc].x() + 4, _axis[nc+1].x() + 4, 0, 1 );//interpolation weight between the two axes
					float yw = yi * (1-w) + yn * w;
					// The loop keeps going, so the last row within 4 pixels wins. mouseMoved
					// instead stops at the first match.
					if( abs(yw - mouseY) < 4 ) {
						newsel = i;
					}
				}
			}
			if( newsel != _nsel ) {
				_nsel = newsel;
			}			
    		return;
    	}
	}

  	@Override
  	public void mouseDragged() {
    // DRAG AXIS
	    int n = _nselAxis;
    	// The dragged axis follows the mouse, clamped to the plot area. It snaps into an evenly
    	// spaced slot only on release, in sortAxes.
    	if( n >= 0 && mouseY > _plotY2 + 20 ) {
	    	float X = mouseX;
	    	if( X > _plotX2 ) X = _plotX2;
	    	if( X < _plotX1 ) X = _plotX1;
			_axis[n].setPosition(X);
		}
    
	    // SELECT RANGE;
		if( _nselAxis >= 0 ) {
			float xi = _axis[_nselAxis].x() + 4;
			if( mouseY >= _plotY1 - 5 && mouseY <= _plotY2 + 5 && mouseX > xi - 4 && mouseX < xi + 4 ) {
				float dmin = _axis[_nselAxis].min();
				float dmax = _axis[_nselAxis].max();
	    		float d = map( mouseY, _plotY2, _plotY1, dmin, dmax );
	    		d = constrain( d, min(dmin, dmax), max(dmin, dmax) );
	    		// The selected range only grows while dragging. It never shrinks back toward the
	    		// press point.
	    		if( d < _axis[n]._smin )
	    			_axis[n]._smin = d;
	    		if( d > _axis[n]._smax )
	    			_axis[n]._smax = d;
	    	}
	    }
  	}
  
  	@Override
  	public void mouseReleased() {
    	int n = _nselAxis;
    	if( n >= 0 ) {
	    	sortAxes();
			// Sorting may move the selected axis to another index, so it is found again by its
			// state of 1.
			for( int i=0; i<_NC; i++ ) {
				if( _axis[i]._state == 1 )
					_nselAxis = i;
			}
	    }
	    
	    if( n >= 0 && mouseY < _plotY2+10  ) {
			float X = _axis[n].x() + 4;
			// A click without vertical movement on the selected axis restores its full range.
			// Without this, the zero-width range set in mousePressed would filter out almost every
			// row.
			if( mouseX > X - 4 && mouseX < X + 4 && mouseY == _mouseDown ) {
				_axis[n]._smin = _axis[n]._min;
				_axis[n]._smax = _axis[n]._max;
			}
	    	updateFilters();
    	}		
  	}
  
  	@Override
  	public void mouseMoved() {
		if( _matrix == null ) {
			return;
		}
  		if( mouseY >= _plotY1 && mouseY <= _plotY2 ) {
    	
    		int nc = (int) map( mouseX, _plotX1, _plotX2, 0, _NC-1 );
		    if( nc < 0 ) nc = 0;
		    if( nc >= _NC-1 ) nc = _NC - 2;
			int ni = _axis[nc]._ncol;
			int nj = _axis[nc+1]._ncol;
			int NR = _matrix.getRowCount();
			for( int i=0; i<NR; i++ ) {
				if( _nfilter[i] == 1 ) {
					float di = _matrix.getRow(i).getValue(ni);
					float dn = _matrix.getRow(i).getValue(nj);
					float yi = map( di, _axis[nc].min(), _axis[nc].max(), _plotY2, _plotY1 );
					float yn = map( dn, _axis[nc+1].min(), _axis[nc+1].max(), _plotY2, _plotY1 );
					float w = map( mouseX, _axis[nc].x() + 4, _axis[nc+1].x() + 4, 0, 1 );
					float yw = yi * (1-w) + yn * w;
					if( abs(yw - mouseY) < 4 ) {
						_labelPos.x = mouseX;
	    				_labelPos.y = mouseY;
						_label = _matrix.getLabel(i);
						return;
					}
				}
			}
    	} 
    	_labelPos.x = -1.0f;
    	_labelPos.y = -1.0f;
  	}  
  	

  	
////////////////////////////////////////////////////////////////
//							draw								  //
//////////////////////////////////////////////////////////////////  	
  	@Override
	public void draw() {
		if( _matrix == null ) {
			return;
		}
		
		boolean changedOnStart = false;
		// Only the frame after exportChart is recorded. changedOnStart keeps endRecord paired with
		// a beginRecord made in this same frame, even if the flag is set meanwhile.
		if(_exportImage){
    		beginRecord("org.philhosoft.p8g.svg.P8gGraphicsSVG", _filename); 
    		changedOnStart = true;
    	}
		
		// Determine the variable we are working with, and set the title accordingly
		DataModel dmodel = ((DataModel)_model);
		Variable var = dmodel.vfilter().selectedVariable();
		_parent.setTitle( "Variable: " + var.variableName() + " ["+var.units()+"]");
		
		background( 255 );
	
		// Lines are drawn first so that axes and points are painted over them.
		for( int i=0; i<_NC-1; i++ ) {
			drawDataLines( i );
		}

		for( int i=0; i<_NC; i++ ) {
			_axis[i].draw();
			drawDataPoints( i );
		}
	
		drawFlipButton();
		drawAxisRanges();
		drawAxisLabels();
		_resetBut.draw();
		drawLegend();
		
		// (-1,-1) is the value that means no line is under the mouse. mouseMoved sets it.
		if( !_labelPos.equals(new PVector(-1,-1)) ) {
			float cw = textWidth( _label );
			strokeWeight( 1 );
			stroke( 0 );
			fill( 255, 204, 0 );
			rect( _labelPos.x - 4, _labelPos.y, _labelPos.x + cw + 4, _labelPos.y - 16 );
			fill( 0 );
			textAlign( LEFT, BOTTOM );
			text( _label, _labelPos.x, _labelPos.y );
		}

		if(_exportImage && changedOnStart){
    		endRecord();
    		_exportImage = false;
    		
    		try {
    			if(!_filename.endsWith(".svg")){
    				_filename += ".svg";
    			}
				Util.replaceSelected(new File(_filename), "Casual", "AppleCasual");
			} catch (IOException e) {
				e.printStackTrace();
			} 
    	}
	}        

////////////////////////////////////////////////////////////////
//							plot 								  //
//////////////////////////////////////////////////////////////////
  	void drawLegend(){
        textFont(_font);
        textSize(13);
        
        int textHeight = 20;
        
        noFill();
        stroke( 0 );
        strokeWeight( 1 );
        rect(_plotX3, _plotY1, width-20, _plotY1+textHeight*_categories.length+15,5,5,5,5);
        
        textAlign( LEFT, TOP );
        noStroke();
        
        int vOffset;
        for(int r = 0; r < _categories.length; r++){
            vOffset = _plotY1 + 10 + (r * textHeight);
            
            // Legend entry r uses colour r+1, the same offset drawDataLines adds to a row's class.
            fill(_ct.findColour(r+1));
            rect(_plotX3+6,vOffset, width-26, vOffset + textHeight - 4);
            
            fill(0);
            text( _categories[r], _plotX3 + 10, vOffset );      
        }
    }
    
    //draws text s rotated by 90 degrees at position (X, Y)
    void textVertical( String s, float X, float Y ) {
    	pushMatrix();
    	translate( X, Y );
    	// With y pointing down, this turns the text so it reads top to bottom.
    	rotate( PI/2 );
    	
    	text( s, 0, 0);   	
    	popMatrix();
    }

	void drawAxisRanges() {
		textAlign( LEFT, BASELINE );
		textFont( _font );
		textSize(14);
		for( int i=0; i<_NC; i++ ) {
		    if(_axis[i].showRanges()){
    			if( _axis[i]._state == 1 ) {
	    			fill( 0 );
	    		} else {
	    			fill( 96 );
	    		}
    			float xi = _axis[i].x() + 4;
    			String s1 = _formatter.format(_axis[i].selectMax());
    			float l1 = textWidth( s1 );
    			text( s1, xi - l1/2, _plotY1-5 );   			
	       	
    			String s2 = _formatter.format(_axis[i].selectMin());
    			float l2 = textWidth( s2 );
    			text( s2, xi - l2/2, _plotY2+15 );  		
    		}
		}
	}
  	
	void drawAxisLabels() {
		textAlign( LEFT, BASELINE );
		textFont( _font );
		textSize(16);
		for( int i=0; i<_NC; i++ ) {
			float xi = _axis[i].x() + 4;
			int n = _axis[i]._ncol;
			if( _axis[i]._state == 1 ) {
    			fill( 0 );
    		} else {
    			fill( 64 );
    		}
    		
    		if( _axis[i]._state == 1 )
    			textSize(15);
    		else
    			textSize(13);

    		textVertical( _matrix.getAttributes().get(n), xi-5, _plotY4 );
		}
	}
  
	void drawDataPoints( int i ) {
		float xi = _axis[i].x() + 4;
		
		float dmin = _axis[i].min();
		float dmax = _axis[i].max();

		int nc = _axis[i]._ncol;
		for( int j=0; j<_NR; j++ ) {
			if( _nfilter[j] == 1 ) {
				float v = _matrix.getRow(j).getValue(nc);
				float yi = map( v, dmin, dmax, _plotY2, _plotY1 );
				// Points on the selected axis are drawn white.
				stroke( _axis[i]._state == 0 ? 0 : 255 );
				strokeWeight( 4 );
				point( xi, yi );
			}
		}
	}

	void drawDataLines( int i ) {
		if( i >= _matrix.getDimensions() - 1 ) {
			return;
		}
		float xi = _axis[i].x() + 4;
		float xn = _axis[i+1].x() + 4;
		
		int ci = _axis[i]._ncol;
		int cn = _axis[i+1]._ncol;
		
		float dmin = _axis[i].min();
		float dmax = _axis[i].max();
		
		float dmin2 = _axis[i+1].min();
		float dmax2 = _axis[i+1].max();

		for( int j=0; j<_NR; j++ ) {
			 
			AbstractVector row = _matrix.getRow(j);

			// When no region set has been given, only the class of the first row drawn is
			// highlighted.
			if (_selectedRegionsSet == null) {
				_selectedRegionsSet = new HashSet<Integer>();
				_selectedRegionsSet.add((int) row.getKlass());
			}
			
			// Rows that pass the filters and belong to a selected class get their class colour.
			// All other rows are drawn faint gray.
			if( _nfilter[j] == 1 && _selectedRegionsSet.contains((int) row.getKlass())) { //if it is selected.

				strokeWeight( 2 );
				stroke( _ct.findColour(row.getKlass()+1),255);
				
				
			}
			else {
				strokeWeight( 1 );
				stroke( 128, 30 );
			}
			
				
			float vi = row.getValue(ci);
			float yi = map( vi, dmin, dmax, _plotY2, _plotY1 );
			float vn = row.getValue(cn);
			float yn = map( vn, dmin2, dmax2, _plotY2, _plotY1 );
			
			line( xi, yi, xn, yn );
		}
		
		// The picked row is drawn black on top, but only while it passes the filters.
		if( _nsel >= 0 ) {
			strokeWeight( 3 );
			if( _nfilter[_nsel] == 1 ) {
				AbstractVector row = _matrix.getRow( _nsel );
				stroke( 0 );
				float vi = row.getValue(ci);
				float yi = map( vi, dmin, dmax, _plotY2, _plotY1 );
				float vn = row.getValue(cn);
				float yn = map( vn, dmin2, dmax2, _plotY2, _plotY1 );
				line( xi, yi, xn, yn );
			}
		}
	}

	void drawFlipButton() {
		float Y1 = _plotY3;
		if( _nselAxis >= 0 ) {
	    	int n = _nselAxis;
			float xi = _axis[n].x() + 4;
			
			noStroke();
			fill( 0 );
			beginShape( TRIANGLES );
			vertex( xi - 4, Y1+10 );
			vertex( xi + 4, Y1+10 );
			vertex( xi + 0, Y1+5 );
			vertex( xi - 4, Y1+12 );
			vertex( xi + 4, Y1+12 );
			vertex( xi + 0, Y1+17 );
			endShape();
			noFill();
			stroke( 0 );
			strokeWeight( 1 );
			ellipse( xi - 7, Y1+3, xi + 7, Y1+18 );
		}
	}

	void sortAxes() {
		boolean bsort = false;
		// Swap passes repeat until none swaps, which orders the axes by x. They are then snapped
		// to even spacing, so the array order is the left-to-right screen order.
		while( bsort == false ) {
			bsort = true;
			for( int i=0; i<_NC; i++ )
				for( int j=i+1; j<_NC; j++ ) {
					float ni = _axis[i].x();
					float nj = _axis[j].x();
					
					if( nj < ni ) {
						Axis t = _axis[i];
						_axis[i] = _axis[j];
						_axis[j] = t;
						bsort = false;
					}
				}
		}

		for( int i=0; i<_NC; i++ ) {
	  		_axis[i].setX(map(i,0,_NC-1,_plotX1,_plotX2)-4);
		}
	}

	void updateFilters() {
		for( int i=0; i<_NR; i++ ) {
			_nfilter[i] = 1;
			for( int j=0; j<_NC; j++ ) {
				int n = _axis[j]._ncol;
				float d = _matrix.getRow(i).getValue(n);
				// A row stays visible only if it lies within [_smin, _smax], bounds included, on
				// every axis.
				if( d < _axis[j]._smin || d > _axis[j]._smax ) {
					_nfilter[i] = 0;
				}
			}
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// reset rebuilds all axes, so column order, selected ranges and filters are lost on each
		// model change.
		reset();
		redraw();	
	}
	
	public void setSelectRegionIds(HashSet<Integer> selectedRegionIdSet){
		_selectedRegionsSet = selectedRegionIdSet;
		System.err.println("Size selected  "+selectedRegionIdSet.size());
	}
}

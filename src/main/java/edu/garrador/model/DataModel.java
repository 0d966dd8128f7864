/*
 * Loads a binary file of climate models, variables and region masks. From the current filter
 * selections it then derives everything the views read: pairwise correlation series between
 * models, per-selection correlation series per region, a region-by-time matrix labelled PC, and
 * two one-row-per-model matrices labelled MDS. The constructor wires the five filters to this
 * object, reads the file, then calls updateCorrelations, which rebuilds all derived data in a
 * fixed order. Getters hand out the fields directly, so callers see whatever the last rebuild
 * produced; setColorByIdx rebuilds only the MDS matrices.
 */
package edu.garrador.model;

import distance.dissimilarity.AbstractDissimilarity;
import distance.dissimilarity.Correlation;

import edu.garrador.datafilter.DataFilter;
import edu.garrador.datafilter.ModelFilter;
import edu.garrador.datafilter.RegionFilter;
import edu.garrador.datafilter.SelectionFilter;
import edu.garrador.datafilter.TimeFilter;
import edu.garrador.datafilter.VariableFilter;
import edu.garrador.gui.color.ColorScaleFactory;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;

import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;
import matrix.util.MatrixUtils;

import org.gicentre.utils.colour.ColourTable;

import ixvolin.model2.AbstractModel;

public class DataModel extends AbstractModel{
    private ModelFilter _mfilter;
    private VariableFilter _vfilter;
    private TimeFilter _tfilter;
    private RegionFilter _rfilter;
    private SelectionFilter _sfilter;
    private ColourTable _spatialCT;
    private ColourTable _temporalCT;
    private AbstractDissimilarity _spatialDiss;
    private AbstractDissimilarity _temporalDiss;
    /**
     * Square over the selected models: [r][c] with r>c holds the spatial series and [c][r] the
     * temporal series for the same pair, while the diagonal stays null.
     */
    private TimeSeries [][]_correlationMatrix;
    /**
     * One entry per addSelection call, in call order; each entry holds one correlation series per
     * region, so removeSelection indexes follow that order.
     */
    private ArrayList<ArrayList<TimeSeries>> _correlationsByRegion;
    /**
     * After each rebuild these four are fixed at 0 and 1, whatever range the correlations reached.
     */
    private float _minSpatialDist;
    private float _maxSpatialDist;
    private float _minTemporalDist;
    private float _maxTemporalDist;
    private RegionMask _globalMask;
    private RegionMask _currentMask;
    /**
     * Time-group index whose maps and series fill the MDS matrices; it must be below the number of
     * time groups.
     */
    private int _colorByIdx;
    private DenseMatrix _matrixForPC;
    private DenseMatrix _matrixForMDSspatial;
    private DenseMatrix _matrixForMDStemporal;
    /**
     * Set by each projection rebuild and cleared by the first matrixForMDSChanged call.
     */
    private boolean _matrixForMDSChanged;
    
    /**
     * Per variable, the smallest and largest temporal values over every model in the file, not
     * only the selected ones.
     */
    private HashMap<String,Float> _minGlobalTemporalValue;
    private HashMap<String,Float> _maxGlobalTemporalValue;
    
    public DataModel(String filename){
        // The filters come first because readFromFile hands _vfilter to each model and fills
        // _mfilter and _rfilter.
        _mfilter = new ModelFilter(this);
        _vfilter = new VariableFilter(this);
        _tfilter = new TimeFilter(this);
        _rfilter = new RegionFilter(this);
        _sfilter = new SelectionFilter(this);
        _correlationsByRegion = new ArrayList<>();
        _spatialCT = ColorScaleFactory.getInstance(ColorScaleFactory.ColorScaleType.ORANGES);
        _temporalCT = ColorScaleFactory.getInstance(ColorScaleFactory.ColorScaleType.PURPLES);
        _spatialDiss = new Correlation();
        _temporalDiss = new Correlation();
        _colorByIdx = 0;
        
        // These maps must exist before readFromFile seeds them.
        _minGlobalTemporalValue = new HashMap<>();
        _maxGlobalTemporalValue = new HashMap<>();
        
        readFromFile(filename);
        // The derived data needs the models and masks that readFromFile has just loaded.
        updateCorrelations();
    }
    
    /**
     * Read in this order: model, variable and region counts; their names; row and column counts,
     * then one float per row and per column, skipped; timestep count; two strings, skipped; per
     * model, each variable's data; the global mask; one mask per region. An IOException, such as a
     * missing or truncated file, closes the file and is thrown on as an UncheckedIOException.
     */
    private void readFromFile(String filename){
        // DataInputStream keeps no buffer of its own, so ClimateModel and RegionMask can read fis
        // directly and carry on exactly where dis stopped; the two readers can be interleaved.
        try (FileInputStream fis = new FileInputStream(filename)) {
            DataInputStream dis = new DataInputStream(fis);
            int numModels = dis.readInt();
            int numVariables = dis.readInt();
            int numRegions = dis.readInt();
            ArrayList<String> modelNames = readNames(dis,numModels);
            ArrayList<String> varNames = readNames(dis,numVariables);
            ArrayList<String> regionNames = readNames(dis,numRegions);
            
            // The seeds make the first model's value win: min(Float.MAX_VALUE, 3.2) is 3.2; with
            // zero models the seeds stay.
            for(String varName: varNames){
                _minGlobalTemporalValue.put(varName,Float.MAX_VALUE);
                _maxGlobalTemporalValue.put(varName,-Float.MAX_VALUE);
            }
            
            int numRows = dis.readInt();
            int numCols = dis.readInt();
            for( int i=0 ; i<numRows ; i++ )
                dis.readFloat();
            for( int i=0 ; i<numCols ; i++ )
                dis.readFloat();
            
            int numTimesteps = dis.readInt();
            
            dis.readUTF();
            dis.readUTF();
            for (String modelName: modelNames){
                ClimateModel climateModel = new ClimateModel(modelName, _vfilter);
                // Models are stored one after another in modelNames order, each as all of its
                // variables.
                climateModel.readFromFile(fis, varNames, numRows, numCols, numRegions, numTimesteps);
                
                for(String varName: varNames){
                    _minGlobalTemporalValue.put(varName, Math.min( _minGlobalTemporalValue.get(varName), climateModel.minTemporalValue(varName) ));
                    _maxGlobalTemporalValue.put(varName, Math.max( _maxGlobalTemporalValue.get(varName), climateModel.maxTemporalValue(varName) ));
                }
                
                _mfilter.addModel(climateModel);
            }
            
            _globalMask = new RegionMask("Global",numRows,numCols);
            _globalMask.readFromFile(fis);
            // The global mask goes to every loaded model, whether selected or not.
            for (ClimateModel climateModel: _mfilter.climateModels()){
                climateModel.setMask(_globalMask);
            }
            
            // Region masks follow in the same order as regionNames.
            for(String regionName: regionNames){
                RegionMask regionMask = new RegionMask(regionName, numRows, numCols);
                regionMask.readFromFile(fis);
                _rfilter.addRegion(regionMask);
            }
            
            dis.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    
    /**
     * Reads num UTF strings in order; a num of 0 gives an empty list.
     */
    private ArrayList<String> readNames(DataInputStream dis, int num) throws IOException{
        ArrayList<String> rpt = new ArrayList<>();
        for (int i=0 ; i<num ; i++)
            rpt.add(dis.readUTF());
        return rpt;
    }
    
    /**
     * The order matters: recomputeCorrelations sets _currentMask first. The selection list is then
     * cleared and rebuilt from sfilter, so its indexes match sfilter's current selections. Last
     * come the PC and projection matrices.
     */
    public void updateCorrelations(){
        recomputeCorrelations();
        _correlationsByRegion.clear();
        for(SelectionFilter.Pair pair: _sfilter.selecteds()){
            addSelection(pair);
        }
        recomputeMatrixForPC();
        recomputeMatricesForProjection();
    }
    
    /**
     * Fills _correlationMatrix for the selected models on the variable chosen in _vfilter; with
     * three models it visits (1,0), (2,0) and (2,1), writing spatial series to those cells and
     * temporal series to the mirrored ones.
     */
    private void recomputeCorrelations(){
        ArrayList<ClimateModel> selectedModels = _mfilter.selectedClimateModels();
        
        _minSpatialDist = Float.MAX_VALUE;
        _maxSpatialDist = Float.MIN_VALUE;
        _minTemporalDist = Float.MAX_VALUE;
        _maxTemporalDist = Float.MIN_VALUE;
        
        // Union of the selected regions; currentMask() also returns it, and every spatial
        // correlation below uses it.
        _currentMask = RegionMask.merge(_rfilter.selectedRegions());
        _correlationMatrix = new TimeSeries[selectedModels.size()][selectedModels.size()];
        
        for(int r=0; r<selectedModels.size();r++){
            for(int c=0; c<selectedModels.size();c++){
                if (r>c){//each pair once: spatial below, temporal above the diagonal
                    
                    {//compute spatial correlations
                        Variable variable1 = selectedModels.get(r).getVariable( _vfilter.selectedVariableName() );
                        Variable variable2 = selectedModels.get(c).getVariable( _vfilter.selectedVariableName() );

                        ArrayList<MapData> mapsGrouped1 = variable1.applyTimeFilterToMaps(_tfilter);
                        ArrayList<MapData> mapsGrouped2 = variable2.applyTimeFilterToMaps(_tfilter);

                        ArrayList<Float> correlationsValues = new ArrayList<>();
                        // One value per time group, comparing the two models' maps over the values
                        // validValuesByMask keeps; the loop runs over the first list's size, so
                        // both lists must hold as many groups.
                        for(int i=0; i<mapsGrouped1.size(); i++){
                            DenseVector vec1 = new DenseVector( mapsGrouped1.get(i).validValuesByMask(_currentMask) );
                            DenseVector vec2 = new DenseVector( mapsGrouped2.get(i).validValuesByMask(_currentMask) );
                            
                            float corr = _spatialDiss.calculate(vec1, vec2);
                            
                            correlationsValues.add(corr);
                            
                            // NaN results stay in the series but are left out of the range
                            // tracking.
                            if (!Float.isNaN(corr)){
                                _minSpatialDist = _minSpatialDist > corr ? corr: _minSpatialDist;
                                _maxSpatialDist = _maxSpatialDist < corr ? corr: _maxSpatialDist;
                            }
                        }

                        _correlationMatrix[r][c] = new TimeSeries(correlationsValues);
                    }
                    
                    {//compute temporal correlations
                        Variable variable1 = selectedModels.get(r).getVariable( _vfilter.selectedVariableName() );
                        Variable variable2 = selectedModels.get(c).getVariable( _vfilter.selectedVariableName() );
                        
                        ArrayList<TimeSeries> seriesForRegion1 = variable1.applyRegionFilterToTimeseries(_rfilter);
                        ArrayList<TimeSeries> seriesForRegion2 = variable2.applyRegionFilterToTimeseries(_rfilter);
                        
                        // Temporal correlation compares the average of each model's region series,
                        // split into time groups, giving one value per group.
                        TimeSeries globalSerie1 = TimeSeries.average(seriesForRegion1);
                        TimeSeries globalSerie2 = TimeSeries.average(seriesForRegion2);
                        
                        ArrayList<TimeSeries> globalSerieGrouped1 = globalSerie1.applyTimeFilter(_tfilter);
                        ArrayList<TimeSeries> globalSerieGrouped2 = globalSerie2.applyTimeFilter(_tfilter);
                        
                        ArrayList<Float> correlationsValues = new ArrayList<>();
                        for (int t=0; t<globalSerieGrouped1.size(); t++){
                            DenseVector vec1 = new DenseVector(globalSerieGrouped1.get(t).values());
                            DenseVector vec2 = new DenseVector(globalSerieGrouped2.get(t).values());
                            
                            float corr = _temporalDiss.calculate(vec1, vec2);
                            
                            correlationsValues.add(corr);
                            
                            if (!Float.isNaN(corr)){
                                _minTemporalDist = _minTemporalDist > corr ? corr: _minTemporalDist;
                                _maxTemporalDist = _maxTemporalDist < corr ? corr: _maxTemporalDist;
                            }
                        }
                        
                        _correlationMatrix[c][r] = new TimeSeries(correlationsValues);
                    }
                }
            }
        }
        
        // The warning reports the range found; afterwards the published range is set to 0 to 1
        // whatever was found.
        if (_minSpatialDist < 0 || _minTemporalDist < 0) System.err.println("WARNING: Negative correlations: " + _minSpatialDist + " " + _minTemporalDist);
        _minTemporalDist = 0;
        _minSpatialDist = 0;
        _maxTemporalDist = 1;
        _maxSpatialDist = 1;
    }
    
    /**
     * Appends a list of correlation series for a chosen pair of models on the selected variable.
     * Type 0 compares maps per selected region; any other type compares each region's own time
     * series without averaging them.
     */
    public void addSelection(SelectionFilter.Pair pair){
        ArrayList<TimeSeries> seriesForSelection = new ArrayList<>();
        
        Variable variable1 = pair._m1.getVariable(_vfilter.selectedVariableName());
        Variable variable2 = pair._m2.getVariable(_vfilter.selectedVariableName());
        
        if (pair.type() == 0){//spatially
            ArrayList<MapData> mapsGrouped1 = variable1.applyTimeFilterToMaps(_tfilter);
            ArrayList<MapData> mapsGrouped2 = variable2.applyTimeFilterToMaps(_tfilter);
            
            // One series per selected region; each value correlates the two maps of one time
            // group, restricted to that region.
            for(RegionMask region: _rfilter.selectedRegions()){                
                ArrayList<Float> correlationsValues = new ArrayList<>();
                for(int i=0; i<mapsGrouped1.size(); i++){
                    DenseVector vec1 = new DenseVector( mapsGrouped1.get(i).validValuesByMask(region) );
                    DenseVector vec2 = new DenseVector( mapsGrouped2.get(i).validValuesByMask(region) );
                    
                    float corr = _spatialDiss.calculate(vec1, vec2);

                    correlationsValues.add(corr);
                }

                seriesForSelection.add(new TimeSeries(correlationsValues));
            }
        }
        else{//temporally
            ArrayList<TimeSeries> seriesForRegion1 = variable1.applyRegionFilterToTimeseries(_rfilter);
            ArrayList<TimeSeries> seriesForRegion2 = variable2.applyRegionFilterToTimeseries(_rfilter);
            
            // Walks both region lists together, so both models must yield the same number of
            // region series.
            for (int s=0; s<seriesForRegion1.size(); s++){
                ArrayList<TimeSeries> seriesForRegionGrouped1 = seriesForRegion1.get(s).applyTimeFilter(_tfilter);
                ArrayList<TimeSeries> seriesForRegionGrouped2 = seriesForRegion2.get(s).applyTimeFilter(_tfilter);
                
                ArrayList<Float> correlationsValues = new ArrayList<>();
                for (int t=0; t<seriesForRegionGrouped1.size(); t++){
                    DenseVector vec1 = new DenseVector(seriesForRegionGrouped1.get(t).values());
                    DenseVector vec2 = new DenseVector(seriesForRegionGrouped2.get(t).values());
                    
                    float corr = _temporalDiss.calculate(vec1, vec2);
                    
                    correlationsValues.add(corr);
                }
                
                seriesForSelection.add(new TimeSeries(correlationsValues));
            }
        }
                
        _correlationsByRegion.add(seriesForSelection);
    }
    
    /**
     * Removing an entry shifts later entries down by one; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeSelection(int idx){
        _correlationsByRegion.remove(idx);
    }
    
    /**
     * Builds one row per selected model of region averages for every time group, plus a row of
     * group numbers. It then transposes, so each row is a region and group pair and each column a
     * model.
     */
    private void recomputeMatrixForPC(){
        int numGroups = tfilter().groups().size();
        int numRegions = rfilter().numSelectedRegions();
        
        _matrixForPC = new DenseMatrix();
        
        for ( ClimateModel cmodel: mfilter().selectedClimateModels() ){
            Variable variable = cmodel.getVariable( vfilter().selectedVariableName() );
            
            // The layout is group-major: with 2 regions and 3 groups, group 1 region 0 sits at
            // index 2; the loop relies on the time filter giving exactly numGroups maps.
            float values[] = new float[numRegions*numGroups];
            int i=0;
            for ( MapData map : variable.applyTimeFilterToMaps(tfilter()) ){
                for( RegionMask region: rfilter().selectedRegions())
                    values[i++] = map.averageOnRegion(region);
            }
            
            _matrixForPC.addRow(new DenseVector(values), cmodel.modelName());
        }
        
        // An extra row holds each cell's group number and is named by the time filter type, so the
        // group survives as a column after the transpose.
        float values[] = new float[numRegions*numGroups];
        for ( int t=0; t<numGroups; t++ ){
            for ( int r=0; r<numRegions; r++ ){
                values[t*numRegions+r] = t;
            }
        }
        
        _matrixForPC.addRow(new DenseVector(values), _tfilter.type());
        
        // Attribute names follow the same group-major order as the values, as region:group.
        ArrayList<String> attributes = new ArrayList<>();
        for (TimeFilter.TimeGroup group: tfilter().groups()){
            for( RegionMask region: rfilter().selectedRegions())
                attributes.add(region.regionName() + ":" + group.name());
        }
        
        _matrixForPC.setAttributes(attributes);
        _matrixForPC = MatrixUtils.transpose(_matrixForPC);
        // After the transpose, row t*numRegions+r is region r in group t, so its class is the
        // region index: with 2 regions, row 3 is group 1, region 1, class 1.
        for ( int t=0; t<numGroups; t++ ){
            for ( int r=0; r<numRegions; r++ ){
                _matrixForPC.getRow(t*numRegions+r).setKlass(r);
            }
        }
    }
    
    /**
     * Rebuilds both MDS matrices with one row per selected model, taken from time group
     * _colorByIdx only. The spatial row is that group's map over the merged mask; the temporal row
     * is that group's slice of the region-averaged series.
     */
    private void recomputeMatricesForProjection(){
        _matrixForMDSspatial = new DenseMatrix();
        _matrixForMDStemporal = new DenseMatrix();
        
        RegionMask mergedMask = RegionMask.merge(_rfilter.selectedRegions());
        
        for ( ClimateModel cmodel: _mfilter.selectedClimateModels() ){
            Variable variable = cmodel.getVariable( _vfilter.selectedVariableName() );
            
            {//fill _matrixForMDSspatial
                ArrayList<MapData> mapsGrouped = variable.applyTimeFilterToMaps(_tfilter);

                // get throws if _colorByIdx is not below the number of groups.
                DenseVector vec1 = new DenseVector( mapsGrouped.get(_colorByIdx).validValuesByMask(mergedMask) );

                _matrixForMDSspatial.addRow(vec1, cmodel.modelName());
            }
            
            {//fill _matrixForMDStemporal
                
                ArrayList<TimeSeries> seriesForRegion = variable.applyRegionFilterToTimeseries(_rfilter);
                TimeSeries globalSerie = TimeSeries.average(seriesForRegion);
                ArrayList<TimeSeries> globalSerieGrouped = globalSerie.applyTimeFilter(_tfilter);
                
                DenseVector vec = new DenseVector(globalSerieGrouped.get(_colorByIdx).values());
                
                _matrixForMDStemporal.addRow(vec, cmodel.modelName());
            }
            
        }
            
        // Tells the next matrixForMDSChanged caller that new matrices are ready.
        _matrixForMDSChanged = true;
    }
    
    /**
     * Returns a new list of four filters in model, variable, time, region order; the selection
     * filter is left out.
     */
    public ArrayList<DataFilter> filters(){
        ArrayList<DataFilter> fs = new ArrayList<>();
        
        fs.add(_mfilter);
        fs.add(_vfilter);
        fs.add(_tfilter);
        fs.add(_rfilter);
        
        return fs;
    }

    public TimeSeries[][] correlationMatrix() {
        return _correlationMatrix;
    }
    
    public ArrayList<ArrayList<TimeSeries>> correlationsByRegion(){
        return _correlationsByRegion;
    }
    
    public DenseMatrix matrixForPC(){
        return _matrixForPC;
    }

    public DenseMatrix matrixForMDSspatial() {
        return _matrixForMDSspatial;
    }
    
    public DenseMatrix matrixForMDStemporal() {
        return _matrixForMDStemporal;
    }
    
    public AbstractDissimilarity spatialDiss() {
        return _spatialDiss;
    }

    public AbstractDissimilarity temporalDiss() {
        return _temporalDiss;
    }

    public ModelFilter mfilter() {
        return _mfilter;
    }

    public VariableFilter vfilter() {
        return _vfilter;
    }

    public TimeFilter tfilter() {
        return _tfilter;
    }

    public RegionFilter rfilter() {
        return _rfilter;
    }
    
    public SelectionFilter sfilter() {
        return _sfilter;
    }
    
    public float minSpatialDist(){
        return _minSpatialDist;
    }
    
    public float maxSpatialDist(){
        return _maxSpatialDist;
    }
    
    public float minTemporalDist(){
        return _minTemporalDist;
    }
    
    public float maxTemporalDist(){
        return _maxTemporalDist;
    }
    
    public RegionMask globalMask(){
        return _globalMask;
    }
    
    public RegionMask currentMask(){
        return _currentMask;
    }
    
    public ColourTable spatialCT(){
        return _spatialCT;
    }
    
    public ColourTable temporalCT(){
        return _temporalCT;
    }
    
    public int colorByIdx(){
        return _colorByIdx;
    }
    
    /**
     * Only the MDS matrices depend on this index, so the correlations and the PC matrix are not
     * rebuilt.
     */
    public void setColorByIdx(int colorByIdx){
        _colorByIdx = colorByIdx;
        
        recomputeMatricesForProjection();
    }
    
    //indicates if matrix for mds has changed for when a projection runs
    public boolean matrixForMDSChanged(){
        // Read and clear: the first call after a rebuild returns true and later calls return false
        // until the next rebuild, so only one caller sees each change.
        if (_matrixForMDSChanged){
            _matrixForMDSChanged = false;
            return true;
        }
        return false;
    }
    
    /**
     * For a name not in the file, unboxing the missing entry throws NullPointerException.
     */
    public float minGlobalTemporalValue(String varName){
        return _minGlobalTemporalValue.get(varName);
    }
    
    public float maxGlobalTemporalValue(String varName){
        return _maxGlobalTemporalValue.get(varName);
    }
}

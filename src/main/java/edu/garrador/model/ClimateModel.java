/*
 * Holds one named model's variables, reads them in order from a shared stream and looks them up by
 * name. Each variable read is kept in a list and a name map, and is registered with the shared
 * variable filter. setMask pushes one mask to every variable, and the min/max helpers pass through
 * to the named variable.
 */
package edu.garrador.model;

import edu.garrador.datafilter.VariableFilter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ClimateModel{
    private String _modelName;
    private ArrayList<Variable> _variables;
    private VariableFilter _vfilter;
    private HashMap<String,Variable> _mapVariables;
    
    public ClimateModel(String modelName, VariableFilter vfilter){
        _modelName = modelName;
        _vfilter = vfilter;
        _variables = new ArrayList<>();
        _mapVariables = new HashMap<>();
    }
    
    public void readFromFile(FileInputStream fis, ArrayList<String> varNames, int numRows, int numCols, int numRegions, int numTimesteps) throws IOException{
        // Variables are read back to back from fis in varNames order, so that order must match the
        // file; a repeated name leaves two list entries, but the map keeps only the later one.
        for ( String varName: varNames ){
            Variable var = new Variable(varName, numRows, numCols, numTimesteps);
            var.readFromFile(fis,numRegions);
            _variables.add(var);
            _mapVariables.put(varName,var);
            _vfilter.addVariable(var);
        }
    }
    
    public void setMask(RegionMask mask){
        for ( Variable variable: _variables ){
            variable.setMask(mask);
        }
    }
    
    public Variable getVariable(String variableName){
        return _mapVariables.get(variableName);
    }
    
    /**
     * For an unknown name the map returns null, so this and maxTemporalValue throw
     * NullPointerException.
     */
    public float minTemporalValue(String variableName){
        return _mapVariables.get(variableName).minTemporalValue();
    }
    
    public float maxTemporalValue(String variableName){
        return _mapVariables.get(variableName).maxTemporalValue();
    }
    
    public String modelName() {
        return _modelName;
    }

    public ArrayList<Variable> variables() {
        return _variables;
    }

    public int numVariables() {
        return _variables.size();
    }
    
    @Override
    public int hashCode(){
        return _modelName.hashCode();
    }
}

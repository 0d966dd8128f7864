/*
 * A Processing sketch base that observes one model at a time and keeps each attached coordinator
 * registered with that same model. setModel moves observation and coordinator registration from
 * the old model to the new one, while addCoordinator registers the current model with a newly
 * added coordinator. Subclasses supply update to react to model notifications.
 */
package ixvolin.view2;

import java.util.ArrayList;
import java.util.Observable;

import processing.core.PApplet;

import ixvolin.coordination2.AbstractCoordinator;
import ixvolin.model2.AbstractModel;

public abstract class PAppletModelViewer extends PApplet implements ModelViewer
{
  private static final long serialVersionUID = 1L;
  protected ArrayList<AbstractCoordinator> _coordinators = new ArrayList<AbstractCoordinator>();
  protected AbstractModel _model; 

  // Observers for the model. 
  @Override
  public void setModel(AbstractModel model)
  {
    // The old model stops notifying this viewer and is removed from every coordinator before the
    // switch; the new one takes its place in each.
    if(_model != null)
    {
      _model.deleteObserver(this);
      for(int i = 0; i < _coordinators.size(); i++)
        _coordinators.get(i).deleteModel(_model);
    }
    _model = model;
    if(model != null)
    {
      model.addObserver(this);
      for(int i = 0; i < _coordinators.size(); i++)
        _coordinators.get(i).addModel(model);
    }
  }
  
  @Override
  public AbstractModel model()
  {
    return _model; 
  }
  
  @Override
  public void addCoordinator(AbstractCoordinator coordinator)
  {
    // Null and duplicate coordinators are ignored, so each coordinator is added once and is told
    // the current model only then.
    if(coordinator != null && !_coordinators.contains(coordinator))
    {
      _coordinators.add(coordinator);
      coordinator.addModel(_model);
    }
  }
  
  @Override
  public ArrayList<AbstractCoordinator> coordinators()
  {
    // Returns the live list, so edits by callers change which coordinators setModel later updates.
    return _coordinators;
  }
  
  @Override
  public abstract void update(Observable o, Object arg);


}

/*
 * Contract for a view that holds one model and a list of coordinators, and observes that model
 * through the Observer update callback.
 */
package ixvolin.view2;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import ixvolin.coordination2.AbstractCoordinator;
import ixvolin.model2.AbstractModel;

// coordinate views via a model
public interface ModelViewer extends Observer
{
  public void setModel(AbstractModel model);
  public AbstractModel model();

  public void addCoordinator(AbstractCoordinator coordinator); 
  public ArrayList<AbstractCoordinator> coordinators(); 
  

  public void update(Observable o, Object arg);

}

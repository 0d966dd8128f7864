package ixvolin.model2;

import java.util.Observable;

/**
 * The observable model that views watch. setChanged is public so that filters, widgets and
 * instances in other packages can mark the model changed before notifyObservers.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractModel extends Observable
{
  @Override
  public synchronized void setChanged()
  {
    super.setChanged();
  }
}

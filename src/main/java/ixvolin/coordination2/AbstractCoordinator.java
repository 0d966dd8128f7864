package ixvolin.coordination2;

import ixvolin.model2.AbstractModel;

/**
 * Coordinates several views through the models it is given.
 */
public abstract class AbstractCoordinator
{
  public abstract void addModel(AbstractModel model);

  public abstract void deleteModel(AbstractModel model);
}

package ixvolin.model2;

/**
 * The most abstract base class for instances of data records in a graphical visualization. It
 * provides basic methods for id and selection management.
 */

public abstract class AbstractInstance 
{
  /**
   * Null until setModel is called; setSelected depends on it.
   */
  protected AbstractModel _model; 
  protected int _id;
  protected boolean _selected = false;
  
  public AbstractInstance(int id)
  {
    _id = id; 
  }
  
  /**
   * @return The record identifier. 
   */
  public int id()
  {
    return _id;
  }
  
  /**
   * @return True if the instance is selected. 
   */
  public boolean isSelected()
  {
    return _selected;
  }
  
  /**
   * Set the selection state of the instance. 
   * @param selected Selection state. 
   */
  public void setSelected(boolean selected)
  {
    // Call setModel first. The model is used without a null check, so with no model this throws
    // NullPointerException after the flag has already changed.
    _selected = selected; 
    _model.setChanged(); // If an instance's selection state changes, the model changes. 
  }
  
  /**
   * @return The model related to this instance.  
   */
  public AbstractModel model()
  {
    return _model;
  }
  
  /**
   * Sets the model for this instance. 
   * @param model The data model. 
   */
  public void setModel(AbstractModel model)
  {
    // Only replaces the reference; neither model is notified.
    _model = model; 
  }

  @Override
  public String toString()
  {
    return Integer.toString(_id);
  }
}

/*
 * Checks that selecting an instance flags its attached model as changed, so observers see it on
 * the next notification. It also checks that selecting without a model throws, after the flag has
 * already been set.
 */
package ixvolin.model2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractInstanceTest {

    /**
     * Gives the tests a concrete type to construct.
     */
    static class Instance extends AbstractInstance {
        Instance(int id) {
            super(id);
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    void setSelectedMarksItsModelChanged() {
        AbstractModel model = new AbstractModel() { };
        List<Object> notified = new ArrayList<Object>();
        model.addObserver((o, arg) -> notified.add(o));
        Instance instance = new Instance(7);
        instance.setModel(model);

        instance.setSelected(true);
        assertTrue(instance.isSelected());
        assertTrue(model.hasChanged());
        model.notifyObservers();
        // The observer receives the model itself as the source.
        assertEquals(List.of(model), notified);
    }

    @Test
    void setSelectedWithoutModelThrowsAfterChangingTheFlag() {
        Instance instance = new Instance(7);
        assertThrows(NullPointerException.class, () -> instance.setSelected(true));
        // The flag is set before the model is reached, so it survives the exception.
        assertTrue(instance.isSelected());
    }
}

package part005;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.gui.views.installer.editors2.PropertyComparator;
import com.install4j.gui.views.installer.editors2.SortKeyProperty;
import com.jidesoft.grid.Property;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The property sheet of the 4.x installer editor sorts a bean's properties with PropertyComparator.
 */
class PropertyComparatorTest {

    private static Property property(String displayName, Integer sortKey) {
        Property property = new SortKeyProperty(displayName, sortKey) {
            public Object getValue() {
                return null;
            }

            public void setValue(Object value) {
            }
        };
        property.setDisplayName(displayName);
        property.setCategory("Properties");
        return property;
    }

    @Test
    void mixedSortKeysGiveOneConsistentOrder() {
        PropertyComparator comparator = new PropertyComparator(new SimpleBeanInfo() {
            public PropertyDescriptor[] getPropertyDescriptors() {
                return new PropertyDescriptor[0];
            }
        });
        List<Property> properties = new ArrayList<Property>(Arrays.asList(
                property("c", 1), property("b", null), property("a", 2)));
        properties.sort(comparator);
        for (int i = 0; i < properties.size(); i++) {
            for (int j = i + 1; j < properties.size(); j++) {
                Property before = properties.get(i);
                Property after = properties.get(j);
                assertTrue(comparator.compare(before, after) < 0,
                        before.getDisplayName() + " is sorted before " + after.getDisplayName() + " but does not compare lower");
            }
        }
    }
}

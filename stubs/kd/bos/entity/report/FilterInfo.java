// Stand-in for the platform's kd.bos.entity.report.FilterInfo: the items the user filled in. A
// base-data item holds a DynamicObjectCollection, any other item its text; an item that is not set
// reads as null, or false.
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class FilterInfo {
    private final Map<String, Object> items = new HashMap<>();

    public void addFilterItem(String name, Object value) {
        items.put(name, value);
    }

    public String getString(String name) {
        Object value = items.get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = items.get(name);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /** A base-data item's id, or a text item read as a number. */
    public Long getLong(String name) {
        Object value = items.get(name);
        if (value instanceof DynamicObjectCollection) {
            return getDynamicObject(name).getLong("id");
        }
        return value == null ? null : Long.valueOf(value.toString().trim());
    }

    public DynamicObject getDynamicObject(String name) {
        DynamicObjectCollection objects = getDynamicObjectCollection(name);
        return objects == null || objects.isEmpty() ? null : objects.get(0);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = items.get(name);
        return value instanceof DynamicObjectCollection ? (DynamicObjectCollection) value : null;
    }
}

/*
 * Keeps saved objects themselves in memory by entity name and id; save numbers objects lacking an
 * id from a counter.
 */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

// Stand-in for the platform's data service: entities kept in memory by entity name and id.
public class DataServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();

    private static long lastId;

    private static Map<Object, DynamicObject> table(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public static synchronized DynamicObject load(String entityName, Object id) {
        return table(entityName).get(id);
    }

    public static synchronized List<DynamicObject> query(String entityName, Predicate<DynamicObject> filter) {
        return table(entityName).values().stream().filter(filter).toList();
    }

    public static synchronized void save(DynamicObject dynamicObject) {
        if (dynamicObject.get("id") == null) {
            dynamicObject.set("id", ++lastId);
        }
        table(dynamicObject.getEntityName()).put(dynamicObject.get("id"), dynamicObject);
    }

    public static synchronized void delete(String entityName, Object id) {
        table(entityName).remove(id);
    }
}

/*
 * Hooks for JsonImporter: convertValue changes each parsed value before binding, and convertIds
 * changes ids before deletion.
 */
package ds.framework.v3.database;

public interface ValueConverter {
    public Object convertValue(String colName, Object value);
    public int[] convertIds(int[] ids);
}

/*
 * Declares no methods; JsonImporter keeps a field of this type.
 */
package ds.framework.v3.database;

public interface RowListener {
}

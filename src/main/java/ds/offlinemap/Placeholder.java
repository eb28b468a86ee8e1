/*
 * Empty final class with no fields or methods.
 */
package ds.offlinemap;

public final class Placeholder {
}

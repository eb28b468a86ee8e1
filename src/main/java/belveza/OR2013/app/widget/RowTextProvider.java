/*
 * Lets a list report whether it has section headers and which header label applies at a position.
 */
package belveza.OR2013.app.widget;

public interface RowTextProvider {

	boolean hasHeaders();

	String getHeaderAt(int lastPosition);

}

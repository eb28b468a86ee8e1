/*
 * Adds nothing; all behaviour comes from MEByDefinesActivity.
 */
package belveza.OR2013.app;

public class MEMapActivity extends MEByDefinesActivity {

}

/*
 * Represents one SQL comparison (column, operator and value) and renders it as a WHERE fragment
 * through toString. ConditionGroup joins these fragments into larger clauses, and JsonImporter
 * passes them straight to delete calls. Each constructor sets one value field, and toString writes
 * the first non-null of text, integer, int list or object list, else NULL.
 */
package ds.framework.v3.database;

import android.database.DatabaseUtils;

import java.util.ArrayList;

public final class Condition {
	String column;
	String textValue;
	Integer integerValue;
	int [] intValues;
	Object [] objectValues;
	// 0 =, 1 <, 2 >, 3 <=, 4 >=, 9 IN
	int operator;
	/**
	 * When set, rawOperator is written verbatim between column and value and the operator code is
	 * ignored; the rawOperator constructors leave operator at its default 0.
	 */
	String rawOperator;

	public Condition(String column, String value) {
		this.column = column;
		this.operator = 0;
		this.rawOperator = null;
		this.textValue = value;
	}

	public Condition(String column, int value) {
		this(column, 0, value);
	}

	public Condition(String column, int [] values) {
		this.column = column;
		this.operator = 9;
		this.rawOperator = null;
		this.intValues = values;
	}

	public Condition(String column, int operator, int value) {
		this.column = column;
		this.operator = operator;
		this.rawOperator = null;
		this.integerValue = value;
	}

	public Condition(String column, String rawOperator, int value) {
		this.column = column;
		this.rawOperator = rawOperator;
		this.integerValue = value;
	}

	public Condition(String column, String rawOperator, String value) {
		this.column = column;
		this.rawOperator = rawOperator;
		this.textValue = value;
	}

	/**
	 * Unboxes the list into intValues so rendering matches the int[] constructor; a null element
	 * fails on unboxing.
	 */
	public Condition(String column, ArrayList <Integer> values) {
		int [] intValues = new int [values.size()];
		int index = 0;
		for(Integer value : values) {
			intValues[index++] = value;
		}
		this.column = column;
		this.operator = 9;
		this.rawOperator = null;
		this.intValues = intValues;
	}

	public final String toString() {
		String res = QueryBuilder.quoteColumn(column);
		if(rawOperator != null) {
			res += " " + rawOperator + " ";
		} else {
			switch(operator) {
				case 1:
					res += " < ";
					break;
				case 2:
					res += " > ";
					break;
				case 3:
					res += " <= ";
					break;
				case 4:
					res += " >= ";
					break;
				case 9:
					res += " IN ";
					break;
				default:
					res += " = ";
			}
		}
		// Text starting with a quote is a literal: the outer quotes are stripped and the inside is
		// trimmed and re-escaped, while exactly '' (length 2) is kept as is. Any other text is
		// treated as a column name and quoted as one.
		if(textValue != null) {
			String temp = textValue.trim();
			if(temp.charAt(0) == '\'') {
				if(temp.length() != 2) {
					temp = temp.substring(1, temp.length() - 1).trim();
					temp = DatabaseUtils.sqlEscapeString(temp);
				}
			} else {
				temp = QueryBuilder.quoteColumn(temp);
			}

			res += temp;
		} else if(integerValue != null) {
			res += integerValue;
		} else if(intValues != null) {
			res += QueryBuilder.formatIntList(intValues);
		} else if(objectValues != null) {
			res += QueryBuilder.formatValueList(objectValues);
		} else if(textValue == null) {
			res += "NULL";
		}
		return res;
	}
}

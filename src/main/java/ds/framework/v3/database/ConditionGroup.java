/*
 * Builds a tree of conditions. A node with a condition renders just that condition; otherwise its
 * children are rendered recursively, each wrapped in parentheses and joined by joinType, so two
 * children give (x) AND (y). A node with neither renders as an empty string, which isEmpty
 * detects.
 */
package ds.framework.v3.database;

import java.util.ArrayList;

public final class ConditionGroup {
	public Condition condition;
	public final ArrayList <ConditionGroup> children = new ArrayList <ConditionGroup>();
	// 1 AND, 2 OR, 3 XOR
	int joinType;

	public ConditionGroup() {
	}

	public ConditionGroup(Condition condition) {
		this.condition = condition;
	}

	/**
	 * With a single argument Java picks the Condition constructor instead, giving a leaf rather
	 * than an AND group of one.
	 */
	public ConditionGroup(Condition... conditions) {
		this.joinType = 1;
		for(Condition condition : conditions) {
			children.add(new ConditionGroup(condition));
		}
	}

	public ConditionGroup(byte joinType) {
		this.joinType = joinType;
	}

	public final boolean isEmpty() {
		return children.size() == 0 && condition == null;
	}

	@Override
	public final String toString() {
		String res;
		if(condition != null) {
			res = condition.toString();
		} else {
			res = "";
			for(ConditionGroup child : children) {
				if (res.length() > 0) {
					switch (joinType) {
						case 2:
							res += " OR ";
							break;
						case 3:
							res += " XOR ";
							break;
						default:
							res += " AND ";
					}
				}
				res += "(" + child.toString() + ")";
			}
		}
		return res;
	}
}

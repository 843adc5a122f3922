/*
 * Holds one parsed script statement: its SQL text plus the attributes that decide how
 * StatementExecutor runs or checks it. Two statements are equal when their ids are equal, which
 * matches how both the parsed map and executeAll key statements by id.
 */
package com.cyvotia.app375310.script;

public final class Statement {
	
	/**
	 * Every field except dependent starts null and stays null when its attribute is absent; text
	 * holds the SQL, built from the element's character data.
	 */
	private String id, depends, type, result, condition, mode, text, columnName, runAt;
	private boolean dependent = false;
	
	/** Gets the ID of the statement this one depends on. */
	public final String getDepends() {
		return depends;
	}

	public final void setDepends(String depends) {
		this.depends = depends;
	}

	public final String getCondition() {
		return condition;
	}

	public final void setCondition(String condition) {
		this.condition = condition;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getResult() {
		return result;
	}

	public final void setResult(String result) {
		this.result = result;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}
	
	/** Gets the mode used to execute the statement. */
	public final String getMode() {
		return mode;
	}

	public final void setMode(String mode) {
		this.mode = mode;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final boolean isDependent() {
		return dependent;
	}

	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}

	/** Sets the value of the runat attribute. */
	public final void setRunAt(String runAt) {
		this.runAt = runAt;
	}

	/**
	 * Hashes only id, so it agrees with equals; for example, a null id gives 31, and id "a" gives
	 * 31 + 97 = 128.
	 */
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Compares ids only, and two null ids count as equal.
	 */
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Statement other = (Statement) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;

		return true;
	}

	public final String getColumnName() {
		return columnName;
	}

	public final void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}

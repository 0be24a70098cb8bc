/*
 * Maps table subjectdata, which holds only an id that the database generates on insert; getId
 * reads it back.
 */
package net.dalravo.mobile.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * subject.db 中的一行主题记录
 */
@DatabaseTable(tableName = "subjectdata")
public class SubjectData {

	@DatabaseField(generatedId = true)
	private int id;

	public int getId() {
		return id;
	}
}

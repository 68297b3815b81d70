/*
 * Holds one category row: its id, the id of its parent category and its name.
 */
package welvivex.apps.easydrugs.entities;

public class Category {

	private long id;
	private long parentId;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

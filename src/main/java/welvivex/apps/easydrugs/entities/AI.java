/*
 * Holds one active ingredient as read from the database: its id and name, a concentration with its
 * unit text and unit id, and a similarity score. Every field is set and read through plain
 * accessors; nothing checks or derives any value.
 */
package welvivex.apps.easydrugs.entities;

public class AI {

	private long id;
	private String name;
	private String concentration;
	private String unit;
	/**
	 * Kept as text, unlike the numeric id.
	 */
	private String unit_id;
	/**
	 * Set only where a result is ranked by closeness to a keyword; otherwise it stays 0.0.
	 */
	private double similarity;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConcentration() {
		return concentration;
	}

	public void setConcentration(String concentration) {
		this.concentration = concentration;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public double getSimilarity() {
		return similarity;
	}

	public void setSimilarity(double similarity) {
		this.similarity = similarity;
	}
}

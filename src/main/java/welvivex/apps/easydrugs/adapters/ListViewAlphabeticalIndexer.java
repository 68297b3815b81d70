package welvivex.apps.easydrugs.adapters;

import java.util.ArrayList;

/**
 * Two parallel lists: entry i holds a label and the list view position it jumps to.
 */
public class ListViewAlphabeticalIndexer {

	private ArrayList<String> index;
	private ArrayList<Integer> indexPointingPositions;

	/**
	 * List View Alphabetical Indexer Constructor
	 */
	public ListViewAlphabeticalIndexer() {
		index = new ArrayList<String>();
		indexPointingPositions = new ArrayList<Integer>();
	}

	/**
	 * Both lists are added to together so they stay the same length; duplicate labels are kept as
	 * separate entries.
	 */
	public void addIndexItem(String indexItem, int indexItemPositions) {
		index.add(indexItem);
		indexPointingPositions.add(indexItemPositions);
	}

	/**
	 * Number of Items in Index
	 */
	public int getSize() {
		return index.size();
	}

	/**
	 * Get the Index String
	 * 
	 * @param i index item position
	 */
	public String getIndexString(int i) {
		return index.get(i);
	}

	/**
	 * Get the ListView Position of Pointing Items
	 * 
	 * @param i index item position
	 */
	public Integer getIndexPointingPosition(int i) {
		return indexPointingPositions.get(i);
	}
}

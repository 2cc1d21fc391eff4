package com.quanolix.dbFileDownload;

/**
 * Told by DataBaseHelper once the quote database file is in place.
 */
public interface PopulateDataInterface {

	/**
	 * The database file is already stored when this is called, so implementations may open it.
	 */
	void populateQuotes();
}

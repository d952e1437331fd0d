/*
 * Converts a 1-based page number and a page size into row bounds; for example, page 3 with 10 rows
 * gives start 20 and end 30.
 */
package pt.bratevex.dif.utils;

/**
 * Class to manage simple pagination calculus.
 */
public class Pagination {

	private int page = 0;
	private int rowsPerPage = 0;

	/**
	 * Null arguments throw a NullPointerException on unboxing.
	 */
	public Pagination(Integer page, Integer rowsPerPage) {
		this.page = page;
		this.rowsPerPage = rowsPerPage;
	}

	public int getEndRow() {
		return (this.page * this.rowsPerPage);
	}

	public int getPage() {
		return this.page;
	}

	public int getRowsPerPage() {
		return this.rowsPerPage;
	}

	public int getStartRow() {
		return ((this.page - 1) * this.rowsPerPage);
	}

}

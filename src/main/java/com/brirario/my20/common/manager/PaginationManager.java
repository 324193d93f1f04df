package com.brirario.my20.common.manager;

/**
 * Keeps track of the current page for paginated requests that always use
 * the same page size.
 */
public class PaginationManager {

    private static final int STARTING_PAGE = 0;

    private int currentPage;

    public PaginationManager() {
        this.currentPage = STARTING_PAGE;
    }

    public int next() {
        // Returns the current page, then advances: the first call gives 0, the second gives 1.
        return currentPage++;
    }

    public void reset() {
        currentPage = STARTING_PAGE;
    }

    /**
     * The page the next call to next() will return.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public String toString() {
        return "{getCurrentPage=" + currentPage + '}';
    }
}

package com.dradenix.redleaves.data;

import com.dradenix.http.redleaves.entity.Spot;

import java.util.List;

/** One page of spots abroad, with whether it is the first page and the answer to a search. */
public class CountryData {
    private boolean failure;
    private List<Spot> spots;
    private boolean mIsFirstPage;
    private boolean search;

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public List<Spot> getSpots() {
        return spots;
    }

    public void setSpots(List<Spot> spots) {
        this.spots = spots;
    }

    public boolean isFirstPage() {
        return mIsFirstPage;
    }

    public void setMIsFirstPage(boolean firstPage) {
        this.mIsFirstPage = firstPage;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }
}

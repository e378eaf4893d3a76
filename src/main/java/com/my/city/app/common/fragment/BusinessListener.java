/*
 * Stores one search listener and one punch listener, where each register call replaces the
 * previous one. The nested callbacks carry text or a punched id together with a pager position.
 */
package com.my.city.app.common.fragment;

public class BusinessListener {
    SearchListener searchListener;

    PunchListener punchListener;

    public void registerSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }


    public void registerPunchListener(PunchListener listener) {

        this.punchListener = listener;
    }

    public interface SearchListener {
        abstract void setSearch(String text, int pagerPosition);
    }

    public interface PunchListener {
        abstract void setPunch(String punchedId, int pagerPosition);
    }

}

/*
 * Holds the right, title and back parts of a title bar as three plain fields with getters and
 * setters, with no logic or checks of its own.
 */
package com.zenbeza.social.main.rankList.bean;

public class SportTitleBean {


    private SearchRightBean right;
    private SearchTitleBean title;
    private SearchBackBean back;

    public SearchRightBean getRight() {
        return right;
    }

    public void setRight(SearchRightBean right) {
        this.right = right;
    }

    public SearchTitleBean getTitle() {
        return title;
    }

    public void setTitle(SearchTitleBean title) {
        this.title = title;
    }

    public SearchBackBean getBack() {
        return back;
    }

    public void setBack(SearchBackBean back) {
        this.back = back;
    }


}

package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.DeleteObj;

/**
 * A row of the parental-control list of blocked websites.
 */
public class WebsiteModel extends DeleteObj {
    private String website;

    /** A website row, selected or not at first. */
    public WebsiteModel(String website, boolean selected) {
        this.website = website;
        setSelected(selected);
    }

    /** The website's host or address. */
    public final String getWebsite() {
        return this.website;
    }
}

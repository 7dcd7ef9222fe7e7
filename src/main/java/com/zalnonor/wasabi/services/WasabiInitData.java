package com.zalnonor.wasabi.services;

import syvino.entities.apps.AppRating;

import java.util.List;

public class WasabiInitData {
    @com.a.a.a.c.c(a="isEnabled")
    private boolean isEnabled;

    @com.a.a.a.c.c(a="pendingPackageInstalls")
    private List<String> pendingPackageInstalls;

    @com.a.a.a.c.c(a="userAppRating")
    private AppRating userAppRating;

    @com.a.a.a.c.c(a="popupEnabled")
    private boolean popupEnabled;

    public boolean getIsEnabled(){
        return isEnabled;
    }

    public List<String> getPendingPackageInstalls(){
        return pendingPackageInstalls;
    }

    public AppRating getUserAppRating(){
        return userAppRating;
    }

    public boolean getPopupEnabled(){
        return popupEnabled;
    }
}

/*
 * Holds the Initialize reply as filled in by Gson, with each field bound to the JSON key in its
 * annotation. Keys missing from the reply leave the booleans false and the list and rating null.
 */
package com.zalnonor.wasabi.services;

import com.google.gson.annotations.SerializedName;

import syvino.entities.apps.AppRating;

import java.util.List;

public class WasabiInitData {
    @SerializedName("isEnabled")
    private boolean isEnabled;

    @SerializedName("pendingPackageInstalls")
    private List<String> pendingPackageInstalls;

    @SerializedName("userAppRating")
    private AppRating userAppRating;

    @SerializedName("popupEnabled")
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

/*
 * Models a user's rating of an app as a short, -1 for down, 0 for none and 1 for up, plus a
 * context id and creation and update times filled by Gson.
 */
package syvino.entities.apps;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AppRating
{
	//#region   Constants
	public static final short DOWN_RATING = -1;
	public static final short NO_RATING = 0;
	public static final short UP_RATING = 1;
	//#endregion
	
	//#region   Members
	@SerializedName("rating")
	private short rating;
	@SerializedName("contextId")
	private long contextId;
	@SerializedName("createdDt")
	private Date createdDt;
	@SerializedName("updatedDt")
	private Date updatedDt;
	//#endregion
	
	//#region   Properties
	public short getRating() {
		return this.rating;
	}
	
	public long getContextId() {
		return this.contextId;
	}
	
	public Date getCreatedDt() {
		return this.createdDt;
	}
	
	public Date getUpdatedDt() {
		return this.updatedDt;
	}
	
	/**
	 * Only exactly 1 counts as up; any other value, such as 2, gives false here and in
	 * isThumbsDown.
	 */
	public boolean isThumbsUp() {
		return UP_RATING == this.rating;
	}
	
	/**
	 * Only exactly -1 counts as down; 0 means no rating.
	 */
	public boolean isThumbsDown() {
		return DOWN_RATING == this.rating;
	}
	//#endregion
	
	//#region   Constructors
	public AppRating() { }
	
	/**
	 * Sets only the rating; contextId stays 0 and both dates stay null.
	 */
	public AppRating(short rating) {
		this.rating = rating;
	}
	//#endregion
}

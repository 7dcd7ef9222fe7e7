/*
 * Holds an avatar's name and picture URL, which Gson maps from the capitalized keys AvatarName and
 * PictureUrl.
 */
package syvino.entities.user;

import com.google.gson.annotations.SerializedName;

public final class Avatar 
{
	@SerializedName("AvatarName")
	private String avatarName;
	
	@SerializedName("PictureUrl")
	private String pictureUrl;
	
	public Avatar(String avatarName, String pictureUrl) {
		this.avatarName = avatarName;
		this.pictureUrl = pictureUrl;
	}
	
	public final String getAvatarName() {
		return avatarName;
	}
}

package syvino.entities.user;

import com.a.a.a.c.c;

public final class Avatar 
{
	@c(a = "AvatarName")
	private String avatarName;
	
	@c(a = "PictureUrl")
	private String pictureUrl;
	
	/**
	 * Neither argument is checked, so getAvatarName may return null.
	 */
	public Avatar(String avatarName, String pictureUrl) {
		this.avatarName = avatarName;
		this.pictureUrl = pictureUrl;
	}
	
	public final String getAvatarName() {
		return avatarName;
	}
}

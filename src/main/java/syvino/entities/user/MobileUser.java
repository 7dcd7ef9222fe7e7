/*
 * Represents an app user by id, optional avatar and social detail, and renders a short text form.
 */
package syvino.entities.user;

import com.google.gson.annotations.SerializedName;

import syvino.core.util.Strings;

public final class MobileUser
{
	@SerializedName("userId")
	private long userId;
	
	@SerializedName("avatar")
	private Avatar avatar;
	
	@SerializedName("userDetail")
	private UserSocialData userDetail;
	
	/**
	 * The flag is ignored; this constructor only gives the user an empty social detail.
	 */
	private MobileUser(boolean init) {
		this.userDetail = new UserSocialData();
	}
	
	public MobileUser() {
		this(true);
		this.userId = 0;
	}
	
	@Override
	public final String toString() {
		// Shows "null" as the avatar name when no avatar is set, so toString works on a fresh
		// user.
		return Strings.format("MobileUser - UserId: %d, AvatarName: %s",
			this.userId, (this.avatar != null ? this.avatar.getAvatarName() : "null"));
	}
	
	public final void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}
}

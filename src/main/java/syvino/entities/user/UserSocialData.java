/*
 * Holds a user's recent apps and friends, both starting as empty lists so a newly constructed
 * instance has no null lists.
 */
package syvino.entities.user;

import com.google.gson.annotations.SerializedName;

import syvino.entities.apps.UserApp;

import java.util.ArrayList;
import java.util.List;

public final class UserSocialData
{
	@SerializedName("recentApps")
	private List<UserApp> recentApps;
	
	@SerializedName("userFriends")
	private List<MobileUser> userFriends;
	
	public UserSocialData() {
		this.recentApps = new ArrayList<UserApp>();
		// Each friend is a MobileUser, which builds its own UserSocialData, so the data can nest.
		this.userFriends = new ArrayList<MobileUser>();
	}

}

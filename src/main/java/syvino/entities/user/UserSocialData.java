package syvino.entities.user;

import com.a.a.a.c.c;

import syvino.entities.apps.UserApp;

import java.util.ArrayList;
import java.util.List;

public final class UserSocialData
{
	@c(a = "recentApps")
	private List<UserApp> recentApps;
	
	@c(a = "userFriends")
	private List<MobileUser> userFriends;
	
	/**
	 * Both lists start empty rather than null on a default-constructed instance.
	 */
	public UserSocialData() {
		this.recentApps = new ArrayList<UserApp>();
		this.userFriends = new ArrayList<MobileUser>();
	}

}

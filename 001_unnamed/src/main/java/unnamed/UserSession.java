/*
 * Holds one User in a lazily created single instance; getInstance builds it on the first call and
 * returns the same one afterwards.
 */
package unnamed;

import logic.extenal.android.bean.User;

/**
 * 用户信息
 */
public final class UserSession {
	
	private static UserSession instance = null;
	private User user;
	
	private static UserSession getInstance()
	{
		if(instance == null)
		{
			instance = new UserSession();
		}
		
		return instance;
	}
	
	private void setUser(User user)
	{
		this.user = user;
	}
	
	private User getUser()
	{
		return user;
	}
	
}

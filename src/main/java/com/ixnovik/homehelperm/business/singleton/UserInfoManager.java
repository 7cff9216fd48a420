package com.ixnovik.homehelperm.business.singleton;

import com.ixnovik.homehelperm.business.bean.User;

/**
 * Holds the logged-in user in memory; getUser is null while nobody is logged in. Saving the
 * session is left to UserRepo.
 */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    /**
     * volatile, so a user set on one thread is seen by reads on others; no other locking is done.
     */
    private volatile User user;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void clear() {
        user = null;
    }
}

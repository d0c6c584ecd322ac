/*
 * Keeps UserInfo records in user_info.db4o and mirrors the current user in the static userInfo.
 * add stores a user, replacing one with the same name, and updates that mirror. getUser answers
 * from the mirror and reads the store only when it is null. Each synchronized method opens its own
 * container and closes it in finally.
 */
package com.elrelia.db;

import android.content.Context;

import com.elrelia.bean.UserInfo;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDB extends MyDB {

    private static UserInfoDB instance;

    /**
     * Process-wide cache of the current user, set by add and filled in by getUser on its first
     * read from the file.
     */
    public static UserInfo userInfo;

    private UserInfoDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return mContext.getFilesDir() + DB4OFILEDIR + "/user_info.db4o";
    }

    public static UserInfoDB newInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDB(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * The cache is set before the write, so getUser returns this user even if the store cannot be
     * written.
     */
    public synchronized boolean add(final UserInfo userInfo) {
        UserInfoDB.userInfo = userInfo;
        ObjectContainer db = getDB();
        try {
            // Records are matched on name, so adding a user whose name is already stored replaces
            // that record, and a new name adds a second record.
            ObjectSet<UserInfo> res = db.query(new Predicate<UserInfo>() {
                @Override
                public boolean match(UserInfo u) {
                    return u.name.equals(userInfo.name);
                }
            });

            if (res.hasNext()) {
                db.delete(res.next());
            }
            db.store(userInfo);
            // Returns true on success and also when the container is closed or read-only.
            return true;
        } catch (DatabaseClosedException e) {
            e.printStackTrace();
            return true;
        } catch (DatabaseReadOnlyException e) {
            e.printStackTrace();
            return true;
        } finally {
            db.close();
        }

    }

    /**
     * Returns every stored user in query order; the list is filled before the finally block closes
     * the container.
     */
    public synchronized List<UserInfo> getAll() {
        ObjectContainer db = getDB();
        List<UserInfo> userInfos = new ArrayList<UserInfo>();
        try {
            ObjectSet<UserInfo> res = db.query(new Predicate<UserInfo>() {
                @Override
                public boolean match(UserInfo u) {
                    return true;
                }
            });
            while (res.hasNext()) {
                userInfos.add(res.next());
            }
            return userInfos;
        } finally {
            db.close();
        }

    }

    /**
     * When the cache is empty, it takes the first stored user and caches it, so later calls do not
     * open the file. Returns null when the store is empty.
     */
    public synchronized UserInfo getUser() {
        if (userInfo != null) {
            return userInfo;
        }
        ObjectContainer db = getDB();
        try {
            ObjectSet<UserInfo> res = db.query(new Predicate<UserInfo>() {
                @Override
                public boolean match(UserInfo u) {
                    return true;
                }
            });
            if (res.hasNext()) {
                userInfo = res.next();
                return userInfo;
            }
        } finally {
            db.close();
        }
        return null;
    }

    /**
     * Deletes each stored user record; the static cache is left as it is, so getUser still returns
     * any user cached before.
     */
    public synchronized void deleteAll() {
        ObjectContainer db = getDB();
        try {
            ObjectSet<UserInfo> res = db.query(new Predicate<UserInfo>() {
                @Override
                public boolean match(UserInfo u) {
                    return true;
                }
            });
            while (res.hasNext()) {
                db.delete(res.next());
            }
        } finally {
            db.close();
        }
    }

}

/*
 * Keeps Notify records in notify.db4o through one app-wide instance. add replaces any record with
 * the same id, getNotify looks one up by id, and getAll lists them while trimming the store. Each
 * synchronized method opens its own container and closes it in finally, so no container outlives a
 * call.
 */
package com.elrelia.db;

import android.content.Context;

import com.elrelia.bean.Notify;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotifyDB extends MyDB {

    /**
     * Lazily created singleton; newInstance keeps the application context so the instance does not
     * hold on to an activity.
     */
    private static NotifyDB instance;

    private NotifyDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return mContext.getFilesDir() + DB4OFILEDIR + "/notify.db4o";
    }

    public static NotifyDB newInstance(Context context) {
        if (instance == null) {
            instance = new NotifyDB(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Upserts by id: the first stored record whose id equals notify.id is deleted, then notify is
     * stored. For example, adding id 5 twice leaves one record with id 5. Returns true on success
     * and also when the container is closed or read-only, so the result does not show whether the
     * write happened.
     */
    public synchronized boolean add(final Notify notify) {

        ObjectContainer db = getDB();
        try {
            ObjectSet<Notify> res = db.query(new Predicate<Notify>() {
                @Override
                public boolean match(Notify u) {
                    return u.id == notify.id;
                }
            });

            // Only the first match is removed; this relies on add having kept ids unique.
            if (res.hasNext()) {
                db.delete(res.next());
            }
            db.store(notify);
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
     * Returns at most 20 records in reverse query order. Example: with 23 stored, results 1 to 20
     * are collected, results 21 to 23 are deleted from the file, and the 20 kept come back as
     * result 20 first and result 1 last.
     */
    public synchronized List<Notify> getAll() {
        ObjectContainer db = getDB();
        List<Notify> notifys = new ArrayList<Notify>();
        try {
            ObjectSet<Notify> res = db.query(new Predicate<Notify>() {
                @Override
                public boolean match(Notify u) {
                    return true;
                }
            });
            int i = 0;
            while (res.hasNext()) {
                // Pre-increment counts the current result, so the 21st and later results take the
                // delete branch.
                if (++i > 20) {
                    db.delete(res.next());
                    continue;
                }
                notifys.add(res.next());
            }
        } finally {
            db.close();
        }

        Collections.reverse(notifys);

        return notifys;
    }

    /**
     *
     * @param id
     * @return notify  id == notify.id,  null:notify.id not exist
     */
    public synchronized Notify getNotify(final long id) {
        ObjectContainer db = getDB();
        try {
            ObjectSet<Notify> res = db.query(new Predicate<Notify>() {
                @Override
                public boolean match(Notify u) {
                    return u.id == id;
                }
            });

            if (!res.hasNext()) {
                return null;
            } else {
                return res.next();
            }
        } finally {
            db.close();
        }

    }


}

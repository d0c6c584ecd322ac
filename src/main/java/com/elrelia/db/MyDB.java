/*
 * Gives each on-disk db4o store a shared base. Subclasses only supply getPath, a file under the
 * app's private files directory plus DB4OFILEDIR. Every open or delete first makes sure that
 * directory exists. Each get*DB call opens a new ObjectContainer on that path, and the caller owns
 * it and must close it.
 */
package com.elrelia.db;

import android.content.Context;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;

import java.io.File;

public abstract class MyDB {

    static final String DB4OFILEDIR = "/db4o";

    protected Context mContext;


    public MyDB(Context context) {
        mContext = context;
    }

    private void checkDir() {
        // getFilesDir is the app-private files directory, so the result is "<files>/db4o"; mkdir
        // makes only this last level.
        File file = new File(mContext.getFilesDir() + DB4OFILEDIR);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     *
     * @return /data/data/xxx.xxx.xxx/files/db4o
     */
    protected String getDir() {
        return mContext.getFilesDir() + DB4OFILEDIR;
    }

    /**
     * Opens the store with the default configuration; checkDir must run first or openFile could
     * not create the file in a missing directory.
     */
    public ObjectContainer getDB() {
        checkDir();
        return Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(), getPath());
    }

    /**
     * Storing a changed object of clazz through this container also updates the objects it
     * references, not only the top-level one.
     */
    public ObjectContainer getCascadeUpdateDB(Class clazz) {
        checkDir();
        EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
        configuration.common().objectClass(clazz).cascadeOnUpdate(true);

        return Db4oEmbedded.openFile(configuration, getPath());
    }

    /**
     * Deleting an object of clazz through this container also deletes the objects it references.
     */
    public ObjectContainer getCascadeDeleteDB(Class clazz) {
        checkDir();
        EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
        configuration.common().objectClass(clazz).cascadeOnDelete(true);

        return Db4oEmbedded.openFile(configuration, getPath());
    }

    /**
     * 清空数据库，
     */
    public void deleteFile() {
        checkDir();
        File file = new File(getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    public abstract String getPath();

}

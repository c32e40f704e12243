/*
 * Sends each database request to QueryHandler with the stored credentials. When the caller says it
 * is on the main thread, the request goes through a wrapper that lifts StrictMode's thread policy
 * for the length of the call. Each request opens its own connection through QueryHandler. A select
 * returns QueryHandler's row list, and the update and blob paths return whether the statement ran
 * without a recorded error.
 */
package com.norvevo.inventoryapp.connection;

import android.os.StrictMode;

import java.io.Serializable;
import java.util.ArrayList;

public class DataManager implements Serializable {
    private Credentials credentials;

    public DataManager(Credentials credentials){
        this.credentials = credentials;
    }

    /**
     * Passing false starts no thread; it only skips the StrictMode wrapper, so the caller must
     * already be off the main thread.
     */
    public ArrayList<DbRecord> select(String query, boolean mainThread) {
        if(mainThread)
            return this.genericSelectOnMainThread(query);
        else
            return this.genericSelectOnBackGround(query);
    }

    public boolean executeCUD(String query, boolean mainThread) {
        if(mainThread)
            return this.genericCUDOnMainThread(query);
        else
            return this.genericCUDOnBackGround(query);
    }

    public boolean insertBlob(String query, int id, String descripcion, String blob, boolean mainThread){
        if(mainThread)
            return this.genericInsertBlobOnMainThread(query, id, descripcion, blob);
        else
            return this.genericInsertBlobInBackGround(query, id, descripcion, blob);
    }

    private boolean genericCUDOnBackGround(String query)
    {
        return QueryHandler.genericCUDQuery(credentials, query);
    }

    private boolean genericCUDOnMainThread(String query) {
        // The current policy is saved so it can be restored afterwards; permitAll lets the
        // blocking network call run on the UI thread without StrictMode flagging it.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        boolean res = QueryHandler.genericCUDQuery(credentials, query);
        // Restoring the saved policy limits the relaxation to this one call.
        StrictMode.setThreadPolicy(oldPolicy);
        return res;
    }

    private ArrayList<DbRecord> genericSelectOnBackGround(String query) {
        return QueryHandler.genericSelectQuery(credentials, query);
    }

    private ArrayList<DbRecord> genericSelectOnMainThread(String query) {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Same save, relax and restore sequence as the update path.
        ArrayList<DbRecord> res = QueryHandler.genericSelectQuery(credentials, query);
        StrictMode.setThreadPolicy(oldPolicy);
        return res;
    }

    private boolean genericInsertBlobInBackGround(String query, int id, String descripcion, String blob) {
        return QueryHandler.genericInsertBlob(credentials, query, id, descripcion, blob);
    }

    private boolean genericInsertBlobOnMainThread(String query, int id, String descripcion, String blob) {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Same sequence again, around the three-parameter insert.
        boolean res = QueryHandler.genericInsertBlob(credentials, query, id, descripcion, blob);
        StrictMode.setThreadPolicy(oldPolicy);
        return res;
    }
}

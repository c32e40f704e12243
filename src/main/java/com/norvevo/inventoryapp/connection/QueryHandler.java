/*
 * Static helpers that each build a fresh Conexion from the credentials, run one statement, read
 * the outcome and then try to disconnect. The select helper copies every row into a DbRecord keyed
 * by the upper-cased column label. It returns an empty list when there are no rows or Conexion
 * recorded an error, and null when an exception escapes while reading. The update and blob helpers
 * return true only when the query is non-empty and Conexion recorded no error.
 */
package com.norvevo.inventoryapp.connection;

import android.util.Log;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

public class QueryHandler {
    public static ArrayList<DbRecord> genericSelectQuery(Credentials credentials, String query){
        ArrayList<DbRecord> registros  = new ArrayList<DbRecord>();
        Conexion conn = new Conexion(credentials);
        try {
            conn.runSelectSQL(query);
            if (conn.hasNoErrors()) {
                ResultSet rs = conn.getQueryResult();
                ResultSetMetaData rsmd = rs.getMetaData();
                // If last() is false the result is empty and the loop is skipped; otherwise
                // beforeFirst rewinds so the first next() lands on row one.
                if (rs.last()) {
                    rs.beforeFirst();
                    while (rs.next()) {
                        DbRecord record = new DbRecord();
                        for (int j = 1; j <= rsmd.getColumnCount(); j++){
                            // JDBC columns count from 1; a duplicate label overwrites the earlier
                            // column in the record.
                            record.put(rsmd.getColumnLabel(j).toUpperCase(), rs.getObject(j));
                        }
                        registros.add(record);
                    }
                }
            } else {
                Log.d("Database", conn.getError());
            }
        } catch (Exception ex) {
            // null tells the caller that reading failed, as opposed to an empty list for no rows.
            registros = null;
        }

        try {
            // Any exception while closing is swallowed so it cannot change the list already built.
            conn.desconectar();
        } catch (Exception ex) {
        }

        return registros;
    }

    public static boolean genericCUDQuery(Credentials credentials, String query){
        boolean result = false;
        Conexion conn = new Conexion(credentials);
        // An empty query returns false without running a statement.
        if(!query.equals("")){
            try {
                conn.executeQuery(query);
                if (conn.hasNoErrors()) {
                    result = true;
                } else {
                    result = false;
                    Log.d("Database", conn.getError());
                }
            } catch (Exception ex) {
                result = false;
            }
        } else
            result = false;

        try {
            conn.desconectar();
        } catch (Exception ex) {
        }

        return result;
    }

    public static boolean genericInsertBlob(Credentials credentials, String query, int id, String descripcion, String blob){
        boolean result = false;
        Conexion conn = new Conexion(credentials);
        if(!query.equals("")){
            try {
                conn.insertBlob(query, id, descripcion, blob);
                if (conn.hasNoErrors()) {
                    result = true;
                } else {
                    result = false;
                    Log.d("Database", conn.getError());
                }
            } catch (Exception ex) {
                result = false;
            }
        } else
            result = false;

        try {
            conn.desconectar();
        } catch (Exception ex) {
        }

        return result;
    }
}

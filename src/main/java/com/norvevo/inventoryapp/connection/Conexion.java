/*
 * Opens a JDBC connection for each operation and runs one of three things: a scrollable read-only
 * query, an insert with three bound parameters, or a single update statement. SQL failures are not
 * thrown. Each public runner resets error to empty and connects, then runs its statement only if
 * connecting left error empty; any SQLException text is stored in error. Callers then check
 * hasNoErrors, read getQueryResult after a select, and call desconectar. The connection, statement
 * and result set live in fields, so one instance serves one operation at a time.
 */
package com.norvevo.inventoryapp.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Conexion {
    private Connection connSQL;
    private Statement stmtSQL;
    private PreparedStatement pstmtSQL;
    private ResultSet rsSQL;
    private String error;
    private String user;
    private String pass;
    private String ruta;
    private String driver;

    public Conexion(Credentials credentials) {
        this.user = credentials.getUser();
        this.pass = credentials.getPassword();
        this.ruta = credentials.getUrlPrefix() + "//" + credentials.getIp() + ":" + credentials.getPort() + "/" + credentials.getSchema();
        this.driver = credentials.getDriver();
    }
    public boolean hasNoErrors() {
        // error is set by the runner methods, so read this after calling one of them.
        return this.error.equals("");
    }

    public String getError() {
        return this.error;
    }

    public ResultSet getQueryResult() {
        return this.rsSQL;
    }

    public void desconectar() {
        try{
            this.connSQL.close();
            // The closes run in this order, and an exception from one skips the closes after it
            // and stores its text in error.
            this.rsSQL.close();
            this.stmtSQL.close();
        } catch (SQLException s) {
            this.error = s.toString();
        }
    }

    public void runSelectSQL(String cmdSQL) {
        this.error = "";
        this.conectar();
        // The statement is skipped when connecting failed, so error keeps the connection message.
        if(this.error.equals("")) {
            this.privateResultSetSQL(cmdSQL);
        }
    }

    public void insertBlob(String cmdSQL, int id, String descrip, String blob) {
        this.error = "";
        this.conectar();
        if(this.error.equals("")) {
            this.privateInsertBlob(cmdSQL, id, descrip, blob);
        }
    }

    public void executeQuery(String cmdSQL){
        this.error = "";
        this.conectar();
        if(this.error.equals("")) {
            this.privateExecQuery(cmdSQL);
        }
    }

    private void conectar(){
        try {
            // Loads the driver class by name so DriverManager can find it before the connection is
            // requested.
            Class.forName(this.driver);
            this.connSQL = DriverManager.getConnection(this.ruta, this.user, this.pass);
        } catch (SQLException s) {
            error = s.toString();
        } catch (ClassNotFoundException e) {
            error = e.toString();
        }
    }
    private void privateResultSetSQL(String cmdSQL) {
        try {
            // The scroll-insensitive type is what lets a reader call last and beforeFirst on the
            // result.
            this.stmtSQL = connSQL.createStatement(
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            this.rsSQL = this.stmtSQL.executeQuery(cmdSQL);
        } catch(SQLException  s) {
            error = s.toString();
        }
    }

    private void privateInsertBlob(String cmdSQL, int id, String descrip, String blob) {
        try{
            this.pstmtSQL = connSQL.prepareStatement(cmdSQL);
            // Parameters are bound by position, so cmdSQL needs exactly three placeholders in the
            // order id, description, blob text.
            this.pstmtSQL.setInt(1, id);
            this.pstmtSQL.setString(2, descrip);
            this.pstmtSQL.setString(3, blob);
            this.pstmtSQL.executeUpdate();
            this.pstmtSQL.close();
        } catch (SQLException s) {
            error = s.toString();
        }
    }

    private void privateExecQuery(String cmdSQL) {
        try{
            this.pstmtSQL = connSQL.prepareStatement(cmdSQL);
            this.pstmtSQL.executeUpdate();
            this.pstmtSQL.close();
        } catch (SQLException s) {
            error = s.toString();
        }
    }
}

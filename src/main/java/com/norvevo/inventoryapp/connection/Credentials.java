/*
 * Serializable holder of one database connection: user, password, host, port and schema, plus a
 * numeric type that selects the JDBC URL prefix and driver class.
 */
package com.norvevo.inventoryapp.connection;

import java.io.Serializable;

/**
 * Datos de conexion a la base de datos. El tipo 2 es Firebird (Jaybird).
 */
public class Credentials implements Serializable {
    private String user;
    private String password;
    private String ip;
    private String port;
    private String schema;
    private int type;

    public Credentials(String user, String password, String ip, String port, String schema, int type) {
        this.user = user;
        this.password = password;
        this.ip = ip;
        this.port = port;
        this.schema = schema;
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getSchema() {
        return schema;
    }

    public String getUrlPrefix() {
        // Only type 2 gives a prefix; every other type gives an empty string, and getDriver below
        // follows the same rule.
        return type == 2 ? "jdbc:firebirdsql:" : "";
    }

    public String getDriver() {
        return type == 2 ? "org.firebirdsql.jdbc.FBDriver" : "";
    }
}

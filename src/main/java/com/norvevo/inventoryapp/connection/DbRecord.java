/*
 * Holds one database row as a map from column name to value. The typed getters return null for a
 * column that is absent, and a default (0, 0.0, empty string or the epoch date) for a column that
 * is present with a null value. The number getters parse the value's string form.
 */
package com.norvevo.inventoryapp.connection;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * Permite almacenar una fila de datos consultada en una tabla de la base de datos
 */
public class DbRecord implements Serializable {
    private HashMap<String, Object> campos;

    public DbRecord() {
        campos = new HashMap<String, Object>();
    }

    public Object get(String fieldName) {
        if(this.campos.containsKey(fieldName)){
            return this.campos.get(fieldName);
        }else {
            return null;
        }
    }

    public Integer getInteger(String fieldName) {
        if(this.campos.containsKey(fieldName)){
            // A stored Long 42 parses through "42" to 42, while a stored "3.5" throws
            // NumberFormatException.
            if(this.campos.get(fieldName) != null)
                return Integer.parseInt(this.campos.get(fieldName).toString());
            else
                return 0;
        }else {
            return null;
        }
    }

    public Double getDouble(String fieldName) {
        if(this.campos.containsKey(fieldName)){
            if(this.campos.get(fieldName) != null)
                return Double.parseDouble(this.campos.get(fieldName).toString());
            else
                return 0.0;
        }else {
            return null;
        }
    }

    public String getString(String fieldName) {
        if(this.campos.containsKey(fieldName)){
            if(this.campos.get(fieldName) != null)
                return this.campos.get(fieldName).toString();
            else
                return "";
        }else {
            return null;
        }
    }

    public Date getDate(String fieldName) {
        if(this.campos.containsKey(fieldName)){
            if(this.campos.get(fieldName) != null)
                return (Date)this.campos.get(fieldName);
            else
                return new Date(0);
        }else {
            return null;
        }
    }

    public void put(String name, Object value) {
        // Keys are case-sensitive; QueryHandler stores labels in upper case, so lookups must use
        // upper case too.
        this.campos.put(name, value);
    }
}

package com.norvevo.inventoryapp.connection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Permite administrar un conjunto de DbRecords referidos a un campo puntual con un valor particular (Ejemplo: todas
 * las distintas presentaciones de un producto o la ubicacion de todos los productos en un almacén). Esta clase y
 * ForeignManager suministran varios métodos para administrar foráneas.
 */

public class RecordManager implements Serializable {
    /**
     * Records are indexed by getString(key). Duplicate values keep the last record, and records
     * lacking the field are stored under null.
     */
    private HashMap<String, DbRecord> records;
    private String key;

    /**
     * registros may be null to build an empty manager, as ForeignManager does.
     */
    public RecordManager(ArrayList<DbRecord> registros, String key){
        this.records = new HashMap<String, DbRecord>();
        this.key = key;
        if(registros != null) {
            for (DbRecord rec : registros) {
                this.records.put(rec.getString(key), rec);
            }
        }
    }

    public String getKey(){
        return key;
    }

    public DbRecord get(String keyValue){
        if(this.records.containsKey(keyValue)){
            return this.records.get(keyValue);
        } else {
            return null;
        }
    }

    /**
     * Matches the decimal string of the int.
     */
    public DbRecord get(int keyValue){
        if(this.records.containsKey(String.valueOf(keyValue))){
            return this.records.get(String.valueOf(keyValue));
        } else {
            return null;
        }
    }

    public int size(){
        return this.records.size();
    }

    /**
     * Builds a new list on each call, in hash order rather than query order.
     */
    public ArrayList<DbRecord> getRecordList(){
        return new ArrayList<DbRecord>(this.records.values());
    }

    /**
     * Indexes by the record's value of the given key, which may differ from this manager's key.
     */
    public void put(String key, DbRecord record){
        this.records.put(record.getString(key), record);
    }

    public boolean containsKey(String keyValue){
        return this.records.containsKey(keyValue);
    }

    public boolean containsKey(int keyValue){
        return this.records.containsKey(String.valueOf(keyValue));
    }

    /**
     * Returns one value per record in getRecordList order, with null where the field is missing.
     */
    public String[] arrayOfField(String fieldName){
        ArrayList<String> lista = new ArrayList<String>();

        for(DbRecord rec: this.getRecordList())
            lista.add(rec.getString(fieldName));

        String[] result = new String[lista.size()];
        return lista.toArray(result);
    }
}

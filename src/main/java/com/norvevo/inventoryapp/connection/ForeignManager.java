package com.norvevo.inventoryapp.connection;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Permite administrar foráneas de un registro a varios registros. (Ejemplo: un pedido que consta de varias líneas, o una
 * nota de entrega que consta de varios productos incluidos en ella)
 */

public class ForeignManager implements Serializable {
    private HashMap<String, RecordManager> records;

    /**
     * Groups recs by their foreignKeyName value, with each group keyed by recs' own key. Within a
     * group, records with equal key values overwrite each other.
     */
    public ForeignManager(String foreignKeyName, RecordManager recs){
        records = new HashMap<String, RecordManager>();
        for(DbRecord rec : recs.getRecordList()){
            if(records.containsKey(rec.getString(foreignKeyName))){
                records.get(rec.getString(foreignKeyName)).put(recs.getKey(), rec);
            }else{
                // The first record of a group creates an empty manager that uses the same key.
                records.put(rec.getString(foreignKeyName), new RecordManager(null, recs.getKey()));
                records.get(rec.getString(foreignKeyName)).put(recs.getKey(), rec);
            }
        }
    }

    /**
     * Returns null when no record had that value.
     */
    public RecordManager get(String keyValue){
        if(records.containsKey(keyValue))
            return records.get(keyValue);
        else
            return null;
    }

    /**
     * Looks up the decimal string of the int.
     */
    public RecordManager get(int keyValue){
        return get(String.valueOf(keyValue));
    }

    public boolean containsKey(String keyValue){
        return records.containsKey(keyValue);
    }

    public boolean containsKey(int keyValue){
        return records.containsKey(String.valueOf(keyValue));
    }

    public int size(){
        return records.size();
    }
}

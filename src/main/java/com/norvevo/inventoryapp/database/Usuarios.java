/*
 * Holds one user's account and working settings as read from a database row. The record
 * constructor maps fixed column names to fields and turns the flag columns into Booleans. The
 * class is Serializable so the fragments can put it in a Bundle with putSerializable and hand it
 * to the next activity.
 */
package com.norvevo.inventoryapp.database;

import com.norvevo.inventoryapp.connection.DbRecord;

import java.io.Serializable;

public class Usuarios implements Serializable
{
    private int id;
    private String username;
    private String nombre;
    private int presentacionDefecto;
    private String clasificacionEstados;
    private String almacenTrabajo;
    private String tipoEntrada;
	private String tipoSalida;
	private Boolean requiereFirma;
	private Boolean actualizarExist;
	private Boolean validarCodigoProducto;
	private String conceptoEntrada;
	private String conceptoSalida;
	private Boolean validarLote;
	
    /**
     * Leaves ints at 0 and Strings and Booleans null. Unboxing a Boolean getter's result from such
     * an instance throws NullPointerException.
     */
    public Usuarios() {}

	/**
	 * Each field comes from a fixed column name. For example, the working warehouse comes from
	 * ALMACEN, and the fragments filter their pending-document queries by that value.
	 */
	public Usuarios(DbRecord record)
    {
		this.id = record.getInteger("USUARIOID");
		this.username = record.getString("CUENTA");
		this.nombre = record.getString("NOMBRE");
		this.presentacionDefecto = record.getInteger("MEDIDADEF");
		this.clasificacionEstados = record.getString("CLASEST");
		this.almacenTrabajo = record.getString("ALMACEN");
		this.tipoEntrada = record.getString("TIPOENP");
		this.tipoSalida = record.getString("TIPOSAP");
		// Flags are stored as "T"/"F"
		this.requiereFirma = record.getString("REQFIRMA").equals("T");
		// Each of these comparisons is case-sensitive: only "T" yields true, while "t", "F" or any
		// other text yields false. The resulting flags are never null on this path.
		this.actualizarExist = record.getString("ACTEXIST").equals("T");
		this.validarCodigoProducto = record.getString("VALIDARCOD").equals("T");
		this.conceptoEntrada = record.getString("CONENP");
		this.conceptoSalida = record.getString("CONSAP");
		this.validarLote = record.getString("VALLOTE").equals("T");
    }

    /**
     * Takes boxed Booleans, so unlike the record constructor it can leave any flag null.
     */
    public Usuarios(int id, String username, String nombre, int presentacionDefecto, String clasificacionEstados, String almacenTrabajo, String tipoEntrada, String tipoSalida, Boolean requiereFirma, Boolean actualizarExist, Boolean validarCodigoProducto, String conceptoEntrada, String conceptoSalida, Boolean validarLote) {
        this.id = id;
        this.username = username;
        this.nombre = nombre;
        this.presentacionDefecto = presentacionDefecto;
        this.clasificacionEstados = clasificacionEstados;
        this.almacenTrabajo = almacenTrabajo;
        this.tipoEntrada = tipoEntrada;
        this.tipoSalida = tipoSalida;
		this.requiereFirma = requiereFirma;
		this.actualizarExist = actualizarExist;
		this.validarCodigoProducto = validarCodigoProducto;
		this.conceptoEntrada = conceptoEntrada;
		this.conceptoSalida = conceptoSalida;
		this.validarLote = validarLote;
	}

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNombre() {
        return nombre;
    }

    public int getPresentacionDefecto() {
        return presentacionDefecto;
    }

    public String getClasificacionEstados() {
        return clasificacionEstados;
    }

    public String getAlmacenTrabajo() {
        return almacenTrabajo;
    }

    public String getTipoEntrada() {
        return tipoEntrada;
    }

    public String getTipoSalida() {
        return tipoSalida;
    }

    /**
     * Callers that unbox this must expect null from instances built by the no-arg constructor, or
     * by the all-args one given null.
     */
    public Boolean getRequiereFirma() {
	    return requiereFirma;
    }

	public Boolean getActualizarExist() {
	    return actualizarExist;
    }

	public Boolean getValidarCodigoProducto() {
		return validarCodigoProducto;
	}

	public String getConceptoEntrada() {
		return conceptoEntrada;
	}

	public String getConceptoSalida() {
		return conceptoSalida;
	}

	public Boolean getValidarLote() {
		return validarLote;
	}
}

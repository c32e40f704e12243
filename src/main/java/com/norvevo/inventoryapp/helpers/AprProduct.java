/*
 * Immutable line placed or taken for a document: the product row it belongs to, product code and
 * name, quantity, location, factor, unit, lot and dtransidasoc. AprDetail filters and sums these
 * lines by index, location and lot.
 */
package com.norvevo.inventoryapp.helpers;

import java.io.Serializable;

/**
 * Una linea ubicada o tomada: index es la fila del producto en la lista de la pantalla.
 */
public class AprProduct implements Serializable {
    /**
     * Lines of the same product row share this value, which AprDetail's index filters compare
     * against.
     */
    private int index;
    private String producto;
    private String nombre;
    private double cantidad;
    private String ubicacion;
    /**
     * Boxed, so it may be null, unlike cantidad.
     */
    private Double factor;
    private int medida;
    private String lote;
    private int dtransidasoc;

    /**
     * Every field is set here once; the class has no setters.
     */
    public AprProduct(int index, String producto, String nombre, double cantidad, String ubicacion, Double factor, int medida, String lote, int dtransidasoc) {
        this.index = index;
        this.producto = producto;
        this.nombre = nombre;
        this.cantidad = cantidad;
        this.ubicacion = ubicacion;
        this.factor = factor;
        this.medida = medida;
        this.lote = lote;
        this.dtransidasoc = dtransidasoc;
    }

    public int getIndex() {
        return index;
    }

    public String getProducto() {
        return producto;
    }

    public String getNombre() {
        return nombre;
    }

    public double getCantidad() {
        return cantidad;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public Double getFactor() {
        return factor;
    }

    public int getMedida() {
        return medida;
    }

    public String getLote() {
        return lote;
    }

    public int getDtransidasoc() {
        return dtransidasoc;
    }
}

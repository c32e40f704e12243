/*
 * Plain row objects built from DbRecord results, one nested class per query shape; each record
 * constructor copies named columns into fields exposed through getters. All are Serializable, so
 * they can be put in a Bundle or Intent extra. Three classes have a setter for one value that
 * changes after loading: the stored amount of an incoming product, the state of a product under
 * verification and the counted quantity of a product to inventory.
 */
package com.norvevo.inventoryapp.database;

import com.norvevo.inventoryapp.connection.DbRecord;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Filas de las consultas de StringManager, cada una con los nombres de columna de su consulta.
 */
public class Structures {

    /**
     * Line of an incoming document; almacenado is the amount already stored and starts at zero
     * when built from a record.
     */
    public static class ProductoEntrada implements Serializable {
        private String codpro;
        private String descripcion;
        private double cantidadx;
        private Double factor;
        private int medida;
        private int dtransacid;
        private String ubidef;
        private String lote;
        private double almacenado;

        public ProductoEntrada(DbRecord record) {
            this.codpro = record.getString("COD_PRO");
            this.descripcion = record.getString("DESCRIPCION");
            this.cantidadx = record.getDouble("CANTIDADX");
            // Kept as a boxed Double, the same type AprProduct uses for its factor.
            this.factor = record.getDouble("FACTOR");
            this.medida = record.getInteger("UNIMEDIDA");
            this.dtransacid = record.getInteger("DTRANSACID");
            // A null UBIDEF or LOTE becomes an empty string, so these two never hold null; the
            // other columns are copied as returned.
            this.ubidef = Objects.toString(record.getString("UBIDEF"), "");
            this.lote = Objects.toString(record.getString("LOTE"), "");
        }

        /**
         * Built without a record, this leaves dtransacid at 0 and the default location and lot
         * empty.
         */
        public ProductoEntrada(String codpro, String descripcion, double cantidadx, Double factor, double almacenado, int medida) {
            this.codpro = codpro;
            this.descripcion = descripcion;
            this.cantidadx = cantidadx;
            this.factor = factor;
            this.almacenado = almacenado;
            this.medida = medida;
            this.ubidef = "";
            this.lote = "";
        }

        public String getCodpro() { return codpro; }
        public String getDescripcion() { return descripcion; }
        public double getCantidadx() { return cantidadx; }
        public Double getFactor() { return factor; }
        public int getMedida() { return medida; }
        public int getDtransacid() { return dtransacid; }
        public String getUbidef() { return ubidef; }
        public String getLote() { return lote; }
        public double getAlmacenado() { return almacenado; }
        /**
         * The only field of this class that can change after construction.
         */
        public void setAlmacenado(double almacenado) { this.almacenado = almacenado; }
    }

    /**
     * Documento pendiente: TRANSACID, NUM_DOC, FECHA, NOMBRE, TOTAL y TIPO_DOC cuando la consulta lo trae.
     */
    public static class SalidaPendiente implements Serializable {
        /**
         * EntradaPendiente and OrdenPendiente read exactly these columns; only the subclass type
         * sets them apart.
         */
        private int transacid;
        private String numdoc;
        private Date fecha;
        private String nombre;
        private double total;
        private String tipodoc;

        public SalidaPendiente(DbRecord record) {
            this.transacid = record.getInteger("TRANSACID");
            this.numdoc = record.getString("NUM_DOC");
            this.fecha = record.getDate("FECHA");
            this.nombre = record.getString("NOMBRE");
            this.total = record.getDouble("TOTAL");
            this.tipodoc = record.getString("TIPO_DOC");
        }

        public int getTransacid() { return transacid; }
        public String getNumdoc() { return numdoc; }
        public Date getFecha() { return fecha; }
        public String getNombre() { return nombre; }
        public double getTotal() { return total; }
        public String getTipodoc() { return tipodoc; }
    }

    /**
     * Adds nothing to SalidaPendiente; it gives pending inputs their own type, as the storage tab
     * lists them.
     */
    public static class EntradaPendiente extends SalidaPendiente {
        public EntradaPendiente(DbRecord record) { super(record); }
    }

    /**
     * Also identical to SalidaPendiente, with the same columns and getters.
     */
    public static class OrdenPendiente extends SalidaPendiente {
        public OrdenPendiente(DbRecord record) { super(record); }
    }

    /**
     * Pending pre-dispatch document, keyed by TRANSACID, with the warehouse in CODALM and a TIPO
     * text.
     */
    public static class PreDespachoPendiente implements Serializable {
        private int transacid;
        private String numdoc;
        private Date fecha;
        private String codalm;
        private String tipo;

        public PreDespachoPendiente(DbRecord record) {
            this.transacid = record.getInteger("TRANSACID");
            this.numdoc = record.getString("NUM_DOC");
            this.fecha = record.getDate("FECHA");
            this.codalm = record.getString("CODALM");
            this.tipo = record.getString("TIPO");
        }

        public int getTransacid() { return transacid; }
        public String getNumdoc() { return numdoc; }
        public Date getFecha() { return fecha; }
        public String getCodalm() { return codalm; }
        public String getTipo() { return tipo; }
    }

    public static class SolicitudPendiente implements Serializable {
        private int transacid;
        private String numdoc;
        private Date fecha;
        private String almorg;
        private String almdes;
        private String tipo;

        /**
         * Request between two warehouses, read from the ALM_ORIGEN and ALM_DESTINO columns.
         */
        public SolicitudPendiente(DbRecord record) {
            this.transacid = record.getInteger("TRANSACID");
            this.numdoc = record.getString("NUM_DOC");
            this.fecha = record.getDate("FECHA");
            this.almorg = record.getString("ALM_ORIGEN");
            this.almdes = record.getString("ALM_DESTINO");
            this.tipo = record.getString("TIPO");
        }

        public int getTransacid() { return transacid; }
        public String getNumdoc() { return numdoc; }
        public Date getFecha() { return fecha; }
        public String getAlmorg() { return almorg; }
        public String getAlmdes() { return almdes; }
        public String getTipo() { return tipo; }
    }

    public static class ProductoVerificar implements Serializable {
        private int dtransacid;
        private String codpro;
        private String descripcion;
        private String estado;
        private double cantidad;

        public ProductoVerificar(DbRecord record) {
            this.dtransacid = record.getInteger("DTRANSACID");
            this.codpro = record.getString("COD_PRO");
            this.descripcion = record.getString("DESCRIPCION");
            this.estado = record.getString("ESTADO");
            // The quantity comes from column CANTIDADX, the same column ProductoEntrada reads.
            this.cantidad = record.getDouble("CANTIDADX");
        }

        public int getDtransacid() { return dtransacid; }
        public String getCodpro() { return codpro; }
        public String getDescripcion() { return descripcion; }
        public String getEstado() { return estado; }
        /**
         * The only field here that can change after loading.
         */
        public void setEstado(String estado) { this.estado = estado; }
        public double getCantidad() { return cantidad; }
    }

    public static class Estado implements Serializable {
        private String codigo;
        private String descrip;

        /**
         * Code and description pair from CODIGO and DESCRIP; Almacen and Producto below have the
         * same shape with NOMBRE instead.
         */
        public Estado(DbRecord record) {
            this.codigo = record.getString("CODIGO");
            this.descrip = record.getString("DESCRIP");
        }

        public String getCodigo() { return codigo; }
        public String getDescrip() { return descrip; }
    }

    public static class Almacen implements Serializable {
        private String codigo;
        private String nombre;

        public Almacen(DbRecord record) {
            this.codigo = record.getString("CODIGO");
            this.nombre = record.getString("NOMBRE");
        }

        public String getCodigo() { return codigo; }
        public String getNombre() { return nombre; }
    }

    public static class Producto implements Serializable {
        private String codigo;
        private String nombre;

        public Producto(DbRecord record) {
            this.codigo = record.getString("CODIGO");
            this.nombre = record.getString("NOMBRE");
        }

        public String getCodigo() { return codigo; }
        public String getNombre() { return nombre; }
    }

    public static class ProductoInventariar implements Serializable {
        private String codpro;
        private String descripcion;
        private double cantidad;
        private String ubicacion;
        private double contado;

        public ProductoInventariar(DbRecord record) {
            // Reads the product code from CODPROD, not COD_PRO as the other rows do, and starts
            // the counted amount at 0.
            this(record.getString("CODPROD"), record.getString("DESCRIPCION"), record.getDouble("CANTIDAD"), record.getString("UBICACION"), 0);
        }

        public ProductoInventariar(String codpro, String descripcion, double cantidad, String ubicacion, double contado) {
            this.codpro = codpro;
            this.descripcion = descripcion;
            this.cantidad = cantidad;
            this.ubicacion = ubicacion;
            this.contado = contado;
        }

        public String getCodpro() { return codpro; }
        public String getDescripcion() { return descripcion; }
        public double getCantidad() { return cantidad; }
        public String getUbicacion() { return ubicacion; }
        public double getContado() { return contado; }
        /**
         * contado is the only field updated after construction; cantidad stays as loaded.
         */
        public void setContado(double contado) { this.contado = contado; }
    }
}

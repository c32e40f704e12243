/*
 * Builds SQL text for an inventory client, with each static method returning one query string and
 * holding no state. Methods are grouped by workflow: storage, pre-dispatch, material checks,
 * dispatch, requests, physical counts, and generic entry, exit, transfer and receipt documents.
 * Many workflows pair a builder that selects TRANSACID from a creating stored procedure with one
 * that selects CONFIRM from an applying procedure; some also add detail lines under that
 * transacid. String arguments are embedded between single quotes after passing through literal,
 * and numbers are concatenated as Java prints them. The SQL uses FIRST and CONTAINING.
 */
package com.norvevo.inventoryapp.helpers;

public class StringManager {
    /**
     * ALMACENAJE
     */
    public static String consultarExistencias(){
        // Has no warehouse filter, so rows from every warehouse come back, sorted by product code.
        String query = "SELECT CODPROD, CANTIDAD, CODALM, UBICACION FROM ALMACENAJE_EXIST ORDER BY CODPROD";
        return query;
    }
    public static String consultarEntradasPendientes(String codalm){
        // Finds documents that are registered, not voided and not yet stored, where a null
        // ALMACENADA counts as not stored. ENP, RTP and DEV documents match on their destination
        // warehouse, while PPR documents of type RUB match on their origin warehouse. For example,
        // codalm A1 returns an ENP whose ALM_DESTINO is A1 and a RUB pre-dispatch whose ALM_ORIGEN
        // is A1.
        String query = "SELECT TRANSACID, NUM_DOC, FECHA, NOMBRE, TOTAL, TIPO_DOC FROM CTRANSAC WHERE "
                + "((TIPO_DOC IN ('ENP', 'RTP', 'DEV')) OR (TIPO_DOC = 'PPR' AND TIPO = 'RUB'))  "
                + "AND REGISTRADO = 'T' AND ANULADO = 'F' AND "
                + "(ALMACENADA  IS NULL OR ALMACENADA = 'F') AND (( TIPO_DOC IN ('ENP', 'RTP', 'DEV') AND ALM_DESTINO = '"+literal(codalm)+"') OR (TIPO_DOC = 'PPR' AND ALM_ORIGEN = '"+literal(codalm)+"')) ORDER BY FECHA DESC";
        return query;
    }    
    public static String crearDocumentoAlmacenaje(int userid, String docref, String notas){
        // The user id goes in as a bare number, while the reference and notes are quoted.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARAPR("+userid+", '"+literal(docref)+"', '"+literal(notas)+"')";
        return query;
    }    
    public static String crearDetalleAlmacenaje(int transacid, String producto, double cantidad, String ubicacion, Double factor, int unimedida, String lote, int dtransidasoc){
        // factor is a boxed Double, so a null factor is concatenated as the bare word null and
        // reaches the procedure as SQL NULL. cantidad is a primitive double and prints with a
        // decimal, so 3 becomes 3.0.
        String query = "SELECT DTRANSACID FROM SP_INVENTORYAPP_ADDDETAILAPR("+transacid+", '"+literal(producto)+"', "+cantidad+", '"+literal(ubicacion)+"', "+factor+", "+unimedida+", '"+literal(lote)+"', "+dtransidasoc+")";
        return query;
    }   
    public static String aplicarDocumentoAlmacenaje(int transacid){
        // Takes the transacid produced by crearDocumentoAlmacenaje and returns the CONFIRM column
        // of the applying procedure.
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARAPR("+transacid+")";
        return query;
    }   
    public static String productosParaAlmacenar(int transacid){
        String query = "SELECT D.COD_PRO, D.DESCRIPCION, D.CANTIDADX, D.FACTOR, D.UNIMEDIDA, D.DTRANSACID, "
                + "COALESCE((SELECT FIRST 1 UBICACION FROM EXIST WHERE CODPRO = D.COD_PRO AND CODALM = C.ALM_DESTINO), '') AS UBIDEF, "
                + "(CASE C.TIPO_DOC WHEN 'ENP' THEN "
                + "COALESCE((SELECT CODIGO FROM LOTES_WMS WHERE DTRANSACID = D.DTRANSACID), '') "
                + "WHEN 'RTP' THEN "
                + "COALESCE((SELECT REFERENCIA FROM DTRANSAC WHERE DTRANSACID = "
                + "(SELECT DTRANSIDASOC FROM DTRANSAC WHERE DTRANSACID = D.DTRANSIDASOC)) ,'') "
                + "ELSE "
                + "COALESCE(D.REFERENCIA, '') "
                + "END ) AS LOTE "
                + "FROM DTRANSAC D JOIN CTRANSAC C ON (C.TRANSACID = D.TRANSACID) "
                + "WHERE C.TRANSACID = "+transacid;
        return query;
    }   
    public static String productosParaAlmacenarConParcialidad(int transacid){
        // Like productosParaAlmacenar, but it returns only what is still outstanding, with a null
        // RECIBIDO treated as 0. A line with CANTIDADX 10 and RECIBIDO 4 comes back as 6; a line
        // with RECIBIDO 10 is filtered out.
        String query = "SELECT D.COD_PRO, D.DESCRIPCION, (D.CANTIDADX - COALESCE(D.RECIBIDO, 0)) AS CANTIDADX, D.FACTOR, "
                + "D.UNIMEDIDA, D.DTRANSACID, COALESCE((SELECT FIRST 1 UBICACION FROM EXIST WHERE CODPRO = D.COD_PRO AND "
                + "CODALM = C.ALM_DESTINO), '') AS UBIDEF, (CASE C.TIPO_DOC WHEN 'ENP' THEN "
                + "COALESCE((SELECT CODIGO FROM LOTES_WMS WHERE DTRANSACID = D.DTRANSACID), '') "
                + "WHEN 'RTP' THEN "
                + "COALESCE((SELECT REFERENCIA FROM DTRANSAC WHERE DTRANSACID = (SELECT DTRANSIDASOC FROM DTRANSAC WHERE DTRANSACID = D.DTRANSIDASOC)) ,'') "
                + "ELSE "
                + "COALESCE(D.REFERENCIA, '') "
                + "END ) AS LOTE "
                + "FROM DTRANSAC D JOIN CTRANSAC C ON (C.TRANSACID = D.TRANSACID) "
                + "WHERE D.CANTIDADX > COALESCE(D.RECIBIDO, 0) AND C.TRANSACID = "+transacid;
        return query;
    }   
    public static String getDescripcionProducto(String codigo){
        // The lookup runs through a stored procedure that yields NOMBRE and CODIGO for the given
        // code.
        String query = "SELECT NOMBRE, CODIGO FROM SP_INVENTORYAPP_BUSCARPRO('"+literal(codigo)+"')";
        return query;
    }
    /**
     * PREDESPACHO
     */
    public static String getAlmacenes(){
        String query = "SELECT CODIGO, NOMBRE FROM ALMACENES ORDER BY NOMBRE";
        return query;
    }        
    public static String crearDocumentoPreDespacho(int userid, String almacen, String tipo, String docref, String notas){
        // Unlike the storage header, this one also carries a warehouse and a type, each quoted.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARPDP("+userid+", '"+literal(almacen)+"', '"+literal(tipo)+"', '"+literal(docref)+"', '"+literal(notas)+"')";
        return query;
    }
    public static String crearDetallePreDespacho(int transacid, String producto, double cantidad, String ubicacion, Double factor, int unimedida, String lote, int dtransidasoc){
        // Takes the same argument order as crearDetalleAlmacenaje but calls the pre-dispatch
        // procedure, so a null factor is also passed as NULL here.
        String query = "SELECT DTRANSACID FROM SP_INVENTORYAPP_ADDDETAILPDP("+transacid+", '"+literal(producto)+"', "+cantidad+", '"+literal(ubicacion)+"', "+factor+", "+unimedida+", '"+literal(lote)+"', "+dtransidasoc+")";
        return query;
    }
    public static String aplicarDocumentoPreDespacho(int transacid){
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARPDP("+transacid+")";
        return query;
    }
    
    /**
     * VERIFICACION DE MATERIAL
     */
    public static String crearDocumentoVerificacion(int userid, String docref, String notas){
        // Creates a verification header from user id, reference and notes, and returns its
        // TRANSACID.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARVEM("+userid+", '"+literal(docref)+"', '"+literal(notas)+"')";
        return query;
    }
    public static String crearDetalleVerificacion(int transacid, String estado, String nestado, int idasoc){
        // The two state codes are quoted and idasoc is passed as a number, which links this detail
        // to an existing line.
        String query = "SELECT DTRANSACID FROM SP_INVENTORYAPP_ADDDETAILVEM("+transacid+", '"+literal(estado)+"', '"+literal(nestado)+"', "+idasoc+")";
        return query;
    }
    public static String aplicarDocumentoVerificacion(int transacid){
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARVEM("+transacid+")";
        return query;
    }
    public static String consultarSalidasPendientesDeVerificar(String codalm){
        // Selects registered, non-voided SAP documents from the given origin warehouse that still
        // have at least one line not in the final state stored in PARAMADIC99. The explicit ESTADO
        // IS NULL test is needed because a comparison with NULL is not true, so lines with no
        // state would otherwise be dropped.
        String query = "SELECT TRANSACID, NUM_DOC, FECHA, NOMBRE, TOTAL FROM CTRANSAC WHERE TRANSACID IN (SELECT C.TRANSACID FROM CTRANSAC C, DTRANSAC D "
                + "WHERE C.TRANSACID = D.TRANSACID AND C.TIPO_DOC = 'SAP' AND (D.ESTADO <> (SELECT ESTMATFINAL FROM PARAMADIC99) OR D.ESTADO IS NULL)) "
                + "AND REGISTRADO = 'T' AND ANULADO = 'F' AND ALM_ORIGEN = '"+literal(codalm)+"' ORDER BY FECHA DESC";
        return query;
    }
    public static String consultarEstadosMateriales(String clasificid){
        // clasificid is compared as a quoted string even though it is an id.
        String query = "SELECT CODIGO, DESCRIP FROM DCLASIFIC WHERE CLASIFICID = '"+literal(clasificid)+"'";
        return query;
    }
    public static String productosParaVerificar(int transacid){
        // Applies the same final-state filter as consultarSalidasPendientesDeVerificar, line by
        // line within one document.
        String query = "SELECT DTRANSACID, COD_PRO, DESCRIPCION, ESTADO, CANTIDADX FROM DTRANSAC WHERE TRANSACID = "
                + transacid+" AND (ESTADO <> (SELECT ESTMATFINAL FROM PARAMADIC99) OR ESTADO IS NULL)";
        return query;
    }

    /**
     * DESPACHO
     */
    public static String consultarOrdenesPendientesDespachar(String codalm){
        // ORC orders pass only when some line has CANTIDAD greater than RECIBIDO, and codalm does
        // not filter them. TRP documents skip the line check but must have DOC_REF equal to
        // codalm, be registered and have a null TRANSID. A null NOMBRE is returned as a single
        // space.
        String query = "SELECT TRANSACID, NUM_DOC, FECHA, (CASE WHEN NOMBRE IS NULL THEN ' ' ELSE NOMBRE END) AS NOMBRE, TOTAL, TIPO_DOC FROM CTRANSAC WHERE "
                + "TIPO_DOC IN ('ORC', 'TRP') AND ANULADO = 'F' "
                + "AND "
                + "(((SELECT COUNT(*) FROM DTRANSAC WHERE TRANSACID = CTRANSAC.TRANSACID AND CANTIDAD > RECIBIDO) > 0) OR "
                + "(TIPO_DOC = 'TRP')) "
                + "AND ((TIPO_DOC = 'TRP' AND DOC_REF = '"+literal(codalm)+"' AND REGISTRADO = 'T' AND TRANSID IS NULL) OR (TIPO_DOC = 'ORC')) "
                + "AND FECHA >= '2015-01-01' ORDER BY FECHA DESC";
        return query;
    }
    public static String consultarPreDespachosPendientes(String codalm){
        // Lists unstored PPR documents of type TRF or SAL from the given origin warehouse. The
        // warehouse name comes from a subquery, and ALM_ORIGEN is returned under the name CODALM.
        String query = "SELECT TRANSACID, NUM_DOC, FECHA, (SELECT NOMBRE FROM ALMACENES WHERE CODIGO = C.ALM_ORIGEN) AS NOMBRE, ALM_ORIGEN AS CODALM, TIPO "
                + "FROM CTRANSAC C WHERE TIPO_DOC = 'PPR' AND TIPO IN ('TRF', 'SAL') AND "
                + "ANULADO = 'F' AND REGISTRADO = 'T' AND (ALMACENADA  IS NULL OR ALMACENADA = 'F') "
                + "AND ALM_ORIGEN = '"+literal(codalm)+"' ORDER BY FECHA DESC";
        return query;
    }
    /**
     * Generacion de solicitudes.
     */
    public static String crearDocumentoSolicitud(int userid, String almorg, String almdes, String tipo, String notas){
        // Creates a request header with origin and destination warehouses and a type, all quoted.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARSPD("+userid+", '"+literal(almorg)+"', '"+literal(almdes)+"', '"+literal(tipo)+"', '"+literal(notas)+"')";
        return query;
    }
    public static String crearDetalleSolicitud(int transacid, String producto, double cantidad, Double factor, int unimedida){
        // Unlike the storage and pre-dispatch details, a request line carries no location, lot or
        // associated line.
        String query = "SELECT DTRANSACID FROM SP_INVENTORYAPP_ADDDETAILSPD("+transacid+", '"+literal(producto)+"', "+cantidad+", "+factor+", "+unimedida+")";
        return query;
    }
    public static String aplicarDocumentoSolicitud(int transacid){
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARSPD("+transacid+")";
        return query;
    }
    public static String consultarSolicitudesPendientes(String codalm){
        // A null destination warehouse is returned as a single space, so readers of ALM_DESTINO
        // always get text.
        String query = "SELECT TRANSACID, NUM_DOC, FECHA, ALM_ORIGEN, (CASE WHEN ALM_DESTINO IS NULL THEN ' ' ELSE ALM_DESTINO END) AS ALM_DESTINO, TIPO "
                + "FROM CTRANSAC WHERE TIPO_DOC = 'SPD' AND ANULADO = 'F' AND REGISTRADO = 'T' "
                + "AND (ALMACENADA  IS NULL OR ALMACENADA = 'F') AND ALM_ORIGEN = '"+literal(codalm)+"' ORDER BY FECHA DESC";
        return query;
    }
    /**
     * Toma de Inventario Fisico
     */
    public static String crearDocumentoTomaInventario(int userid, String codalm, String notas){
        // Creates a count header for one warehouse and returns its TRANSACID.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARTIF("+userid+", '"+literal(codalm)+"', '"+literal(notas)+"')";
        return query;
    }
    public static String crearDetalleTomaInventario(int transacid, String producto, double cantidad, double recibido, String ubicacion, Double factor, int unimedida){
        // Each count line carries two quantities, cantidad and recibido, which are passed in that
        // order after the product.
        String query = "SELECT DTRANSACID FROM SP_INVENTORYAPP_ADDDETAILTIF("+transacid+", '"+literal(producto)+"', "+cantidad+", "+recibido+", '"+literal(ubicacion)+"', "+factor+", "+unimedida+")";
        return query;
    }
    public static String aplicarDocumentoTomaInventario(int transacid, String ue){
        // Applying a count takes a second quoted argument, ue, in addition to the transacid.
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARTIF("+transacid+", '"+literal(ue)+"')";
        return query;
    }
    /**
     * Inventarear las existencias por producto
     */
    public static String inventariarPorProducto(String codalm, String producto){
        // Reads the warehouse total from EXIST and aliases the columns to CODPROD, DESCRIPCION,
        // CANTIDAD and UBICACION, matching inventariarPorUbicacion so both results read alike.
        // UBICACION is the constant N/A.
        String query = "SELECT CODPRO AS CODPROD, (SELECT NOMBRE FROM PRODSERV WHERE CODIGO = CODPRO) AS DESCRIPCION, EXIST_TOTAL AS CANTIDAD, 'N/A' AS UBICACION FROM EXIST WHERE CODALM = '"+literal(codalm)+"' AND CODPRO = '"+literal(producto)+"'";
        return query;
    }
    /**
     * Inventarear las existencias por ubicacion
     */
    public static String inventariarPorUbicacion(String codalm, String ubicacion){
        // Rows with zero quantity are left out, so only occupied stock at the location appears.
        String query = "SELECT CODPROD, (SELECT NOMBRE FROM PRODSERV WHERE CODIGO = CODPROD) AS DESCRIPCION, CANTIDAD, UBICACION FROM ALMACENAJE_EXIST WHERE CANTIDAD <> 0 AND CODALM = '"+literal(codalm)+"' AND UBICACION = '"+literal(ubicacion)+"'";
        return query;
    }
    /**
     * Agregar archivo a un documento
     */
    public static String agregarExtra(){
        // Uses three positional placeholders that the caller binds in column order: TRANSACID,
        // DESCRIPCION, then ARCHIVO. The values are never embedded in the text, so literal is not
        // applied.
        String query = "INSERT INTO INVENTORY_EXTRAS(TRANSACID, DESCRIPCION, ARCHIVO) VALUES (?, ?, ?)";
        return query;
    }
    /**
     * Creacion de documentos genericos
     */
    public static String crearDocumentoEntradaProductos(int userid, String numorden, String codalm, String notas, String codconcepto, String tipo){
        // Creates an entry header from an order number, warehouse, notes, concept code and type,
        // and returns its TRANSACID.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARENP("+userid+", '"+literal(numorden)+"', '"+literal(codalm)+"', '"+literal(notas)+"', '"+literal(codconcepto)+"', '"+literal(tipo)+"')";
        return query;
    }
    public static String crearDetalleEntradaProductos(int transacid, int dtransacid, double cantidad){
        // Refers to an existing line by dtransacid with the quantity to take in, and returns
        // CONFIRM rather than a new DTRANSACID.
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_ADDDETAILENP("+transacid+", "+dtransacid+", "+cantidad+")";
        return query;
    }
    public static String aplicarDocumentoEntradaProductos(int transacid){
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARENP("+transacid+")";
        return query;
    }
    
    public static String crearDocumentoSalidaProductos(int userid, String numorden, String codalm, String notas, String codconcepto, String tipo, String num_entidad, String tipo_entidad, String nombre){
        // The exit header also carries the receiving entity's number, type and name, all quoted in
        // that order after the type.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARSAP("+userid+", '"+literal(numorden)+"', '"+literal(codalm)+"', '"+literal(notas)+"', '"+literal(codconcepto)+"', '"+literal(tipo)+"', '"+literal(num_entidad)+"', '"+literal(tipo_entidad)+"', '"+literal(nombre)+"')";
        return query;
    }
    public static String aplicarDocumentoSalidaProductos(int transacid){
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARSAP("+transacid+")";
        return query;
    }
    
    public static String crearDocumentoTransferenciaProductos(int userid, String numorden, String almorg, String almdes, String notas){
        // Transfer documents have only create and apply builders here, with the origin warehouse
        // passed before the destination.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARTRP("+userid+", '"+literal(numorden)+"', '"+literal(almorg)+"', '"+literal(almdes)+"', '"+literal(notas)+"')";
        return query;
    }
    public static String aplicarDocumentoTransferenciaProductos(int transacid){
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARTRP("+transacid+")";
        return query;
    }
    
    public static String crearDocumentoRecepcionProductos(int userid, String numorden, String almdes, String notas){
        // Receipt documents take only a destination warehouse, not an origin.
        String query = "SELECT TRANSACID FROM SP_INVENTORYAPP_CREARRTP("+userid+", '"+literal(numorden)+"', '"+literal(almdes)+"', '"+literal(notas)+"')";
        return query;
    }
    public static String aplicarDocumentoRecepcionProductos(int transacid){
        String query = "SELECT CONFIRM FROM SP_INVENTORYAPP_APLICARRTP("+transacid+")";
        return query;
    }
    
    public static String consultarConceptos(String tipodoc){
        // Returns concepts linked to the document type through DOCCONCEPTO. A row whose INACTIVO
        // is null fails the <> test and is also excluded.
        String query = "SELECT CONCEPTOID, CODIGO, DESCRIP FROM CONCEPTOS"
                + " WHERE INACTIVO <> 'T' AND CONCEPTOID IN (SELECT CONCEPTOID FROM DOCCONCEPTO WHERE CODDOC = '"+literal(tipodoc)+"')";
        return query;
    }
    
    public static String consultarEntidades(int conceptoid){
        // Takes a numeric concept id, such as the CONCEPTOID column of consultarConceptos, and
        // returns entities whose type is linked to it in ENTCONCEPTO.
        String query = "SELECT CODIGO, NOMBRE, ENTIDAD FROM ENTIDADES WHERE "
                + "ENTIDAD IN (SELECT CODENT FROM ENTCONCEPTO WHERE CONCEPTOID = "+conceptoid+")";
        return query;
    }
    
    /**
     * Generales
     */
    public static String productosParaRecibir(int transacid){
        // Unlike productosParaAlmacenarConParcialidad, RECIBIDO is not coalesced here. A line with
        // a null RECIBIDO fails the CANTIDADX comparison and is not returned, and UBIDEF stays
        // null rather than '' when there is no location.
        String query = "SELECT D.COD_PRO, D.DESCRIPCION, (D.CANTIDADX - D.RECIBIDO) AS CANTIDADX, D.FACTOR, D.UNIMEDIDA, D.DTRANSACID, (SELECT FIRST 1 UBICACION FROM EXIST WHERE CODPRO = D.COD_PRO AND CODALM = C.ALM_DESTINO) AS UBIDEF "
                + "FROM DTRANSAC D, CTRANSAC C WHERE C.TRANSACID = D.TRANSACID AND C.TRANSACID = "+transacid+" AND D.CANTIDADX > D.RECIBIDO";
        return query;
    }
    
    public static String existenciaProductos(String producto, String codalm){
        // Yields no row when the product has no EXIST record in that warehouse.
        String query = "SELECT EXIST_TOTAL AS CANTIDAD FROM EXIST WHERE CODPRO = '"+literal(producto)+"' AND CODALM = '"+literal(codalm)+"'";
        return query;
    }
    
    public static String imagenesDocumentos(String documento){
        // The document number must match at most one CTRANSAC row, because the TRANSACID subquery
        // is compared with =. Files come back ordered by DESCRIPCION descending.
        String query = "SELECT ARCHIVO FROM INVENTORY_EXTRAS WHERE TRANSACID = (SELECT TRANSACID FROM CTRANSAC WHERE DOCUMENTO = '"+literal(documento)+"') ORDER BY DESCRIPCION DESC";
        return query;
    }
    
    public static String busquedaProductos(String nombre){
        // CONTAINING matches names that hold the text anywhere, not just at the start.
        String query = "SELECT CODIGO, NOMBRE FROM PRODSERV WHERE NOMBRE CONTAINING '"+literal(nombre)+"'";
        return query;
    }
    
    public static String getUserInfoByAccount(String account){
        // Returns at most one row: a user of type U whose status is A, with a null status treated
        // as I. The user's employee record must be an active UAI entity. A null EC is returned as
        // F, and every CA_UAI column for that entity is appended.
        String query = "SELECT FIRST 1 U.USUARIOID, COALESCE(U.EC, 'F') AS EC, U.CLAVE1, U.NOMBRE, U.CUENTA, CA.* "
                + "FROM USUARIOS U JOIN ENTADIC E ON (U.CODEMP = E.CODIGO) "
                + "JOIN CA_UAI CA ON (E.ID = CA.ID) "
                + "WHERE U.TIPO = 'U' AND COALESCE(U.ESTATUS, 'I') = 'A' AND E.ENTIDAD = 'UAI' "
                + " AND COALESCE(E.ACTIVO, 'F') = 'T' AND CUENTA = '"+literal(account)+"'";
        return query;
    }
       
    public static String getAvailableLocations(String codalm, String producto){
        // Sums quantities across lots per location, so a location whose lots net to zero still
        // appears with CANTIDAD 0.
        String query = "SELECT UBICACION, SUM(CANTIDAD) AS CANTIDAD FROM ALMACENAJE_EXIST WHERE "
                + "CODPROD = '"+literal(producto)+"' AND CODALM = '"+literal(codalm)+"' GROUP BY UBICACION";
        return query;
    }
    
    public static String getAvailableBatchsInLocation(String codalm, String producto, String ubicacion){
        // Rows are not grouped, so each lot at the location comes back as its own row, with the
        // location that the callers subtract earlier picks by.
        String query = "SELECT CODIGO_LOTE, CANTIDAD, UBICACION FROM ALMACENAJE_EXIST WHERE "
                + "CODPROD = '"+literal(producto)+"' AND UBICACION = '"+literal(ubicacion)+"' AND "
                + "CODALM = '"+literal(codalm)+"'";
        return query;
    }

    private static String literal(String value){
        // String.valueOf turns null into the text null, so a null argument reaches the query as
        // the quoted word null rather than SQL NULL. Each single quote is doubled, turning O'Brien
        // into O''Brien, which keeps the surrounding quote pair balanced.
        return String.valueOf(value).replace("'", "''");
    }
}

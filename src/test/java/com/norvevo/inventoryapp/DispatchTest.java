/*
 * Drives the pre-dispatch, dispatch and verification screens against data reset before each test,
 * then checks stock, new documents and pending lists with SQL. pick and preDispatch open a request
 * and answer the picking dialogs. Assertions compare each screen's toast with exact strings and
 * read quantities back through number and pending.
 */
package com.norvevo.inventoryapp;

import static com.norvevo.inventoryapp.ErpTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.norvevo.inventoryapp.helpers.StringManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

    @Before
    public void seed() throws Exception {
        // Quantities below are absolute values of the seed, so every test needs the same starting
        // data.
        resetDatabase();
    }

    /**
     * Sums over every lot of the product at that location when lote is null. Otherwise it sums
     * only that lot.
     */
    private static double stock(String codpro, String codalm, String ubicacion, String lote) {
        return number("SELECT SUM(CANTIDAD) AS N FROM ALMACENAJE_EXIST WHERE CODPROD = '" + codpro + "' AND CODALM = '" + codalm
                + "' AND UBICACION = '" + ubicacion + "'" + (lote == null ? "" : " AND CODIGO_LOTE = '" + lote + "'"));
    }

    /** Picks a quantity of a line from a location (and lot), as the pre-dispatch screen asks. */
    private static String pick(ListView list, String codpro, String ubicacion, String lote, String cantidad) throws Exception {
        // Resetting first makes the returned toast belong to this pick, or be null if the pick
        // showed none.
        ShadowToast.reset();
        click(list, row(list, codpro));
        // The dialogs come in a fixed order: an action list (option 0), the location list, the lot
        // list only when lote is given, then the quantity field. Each step acts on the latest
        // dialog, so a wrong order would answer the wrong one.
        choose(0);
        choose(option(ubicacion));
        if (lote != null)
            choose(option(lote));
        type(com.norvevo.inventoryapp.R.id.txtDialogCodigoProducto, cantidad, R.id.btn_ok2);
        return ShadowToast.getTextOfLatestToast();
    }

    private static PreOutletsActivity preDispatch(String cuenta, int spd, String tipo, String almorg) {
        // The request number is the id padded to six digits, so 301 becomes "000301". The
        // destination warehouse is a single space.
        return startScreen(PreOutletsActivity.class, cuenta, "SOLICITUD_TRANSACID", spd, "SOLICITUD_NUMERO", String.format("%06d", spd),
                "SOLICITUD_TIPO", tipo, "SOLICITUD_ALMORG", almorg, "SOLICITUD_ALMDES", " ");
    }

    @Test
    public void picksARequestFromTwoLocations() throws Exception {
        PreOutletsActivity screen = preDispatch("jperez", 301, "SAL", "ALM01");
        ListView list = screen.findViewById(R.id.listProductosDespachar);
        pick(list, "P001", "A-01", null, "10");
        pick(list, "P001", "A-02", null, "5");
        pick(list, "P002", "A-02", null, "5");

        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
        // A-01 holds 60 of P001, as the next test's message shows, so picking 10 leaves 60 − 10 =
        // 50.
        assertEquals(50, stock("P001", "ALM01", "A-01", null), 0);
        assertEquals(35, stock("P001", "ALM01", "A-02", null), 0);
        assertEquals(25, stock("P002", "ALM01", "A-02", null), 0);
        assertFalse(pending(StringManager.consultarSolicitudesPendientes("ALM01"), "000301"));
        // Finishing must have created a new SAL pre-dispatch, distinct from the seeded 000401.
        assertTrue(query(StringManager.consultarPreDespachosPendientes("ALM01")).stream().anyMatch(r -> r.getString("TIPO").equals("SAL") && !r.getString("NUM_DOC").equals("000401")));
    }

    @Test
    public void pickRefusesMoreThanTheLocationTheLotOrTheLineHolds() throws Exception {
        ListView list = preDispatch("jperez", 301, "SAL", "ALM01").findViewById(R.id.listProductosDespachar);
        // The location check applies: 70 is more than the 60 in A-01.
        assertEquals("Solo hay 60.0 existencias de este producto en esta ubicacion", pick(list, "P001", "A-01", null, "70"));
        // 20 fits in A-01, but the line still needs only 15, so the line's own remainder refuses
        // it.
        assertEquals("Solo quedan 15.0 unidades de este producto pendientes de seleccionar su ubicacion de picking", pick(list, "P001", "A-01", null, "20"));
        // Empty text does not parse as a number and gives the same prompt Functions.cantidad
        // shows.
        assertEquals("Debe colocar la cantidad", pick(list, "P001", "A-01", null, ""));

        // With lots: a lot already partly picked offers only what is left of it
        list = preDispatch("lrojas", 303, "SAL", "ALM02").findViewById(R.id.listProductosDespachar);
        pick(list, "P001", "C-01", "L-300", "10");
        // After 10 of lot L-300 are picked in this screen, only 2 of that lot count as left at
        // C-01, so 3 is refused.
        assertEquals("Solo hay 2.0 existencias de este producto en esta ubicacion", pick(list, "P001", "C-01", "L-300", "3"));

        // A line in packs of 10: location A-01 holds 60 units, 6 packs
        assertTrue(dataManager().executeCUD("UPDATE DTRANSAC SET FACTOR = 10 WHERE DTRANSACID = 3011", true));
        list = preDispatch("jperez", 301, "SAL", "ALM01").findViewById(R.id.listProductosDespachar);
        assertEquals("Solo hay 6.0 existencias de este producto en esta ubicacion", pick(list, "P001", "A-01", null, "7"));
    }

    @Test
    public void dispatchesAnExitAndATransfer() throws Exception {
        OutletsActivity exit = startScreen(OutletsActivity.class, "jperez", "DESPACHO_TRANSACID", 401, "DESPACHO_NUMERO", "000401", "DESPACHO_CODALM", "ALM01", "DESPACHO_TIPO", "SAL");
        // row is called only to wait until the list has loaded; its index is not used.
        row(exit.findViewById(R.id.listProductos), "P002");
        assertEquals("Proceso Finalizado Exitosamente", finish(exit, R.id.action_finishStorage));
        assertEquals(47, number("SELECT EXIST_TOTAL AS N FROM EXIST WHERE CODPRO = 'P002' AND CODALM = 'ALM01'"), 0);
        // Applying the exit creates an SAP document whose DOC_REF is 000401 and whose concept is
        // C-SAP.
        assertEquals("C-SAP", query("SELECT CONCEPTO FROM CTRANSAC WHERE TIPO_DOC = 'SAP' AND DOC_REF = '000401'").get(0).getString("CONCEPTO"));
        assertFalse(pending(StringManager.consultarPreDespachosPendientes("ALM01"), "000401"));

        OutletsActivity transfer = startScreen(OutletsActivity.class, "jperez", "DESPACHO_TRANSACID", 402, "DESPACHO_NUMERO", "000402", "DESPACHO_CODALM", "ALM01", "DESPACHO_TIPO", "TRF");
        row(transfer.findViewById(R.id.listProductos), "P003");
        assertEquals("Proceso Finalizado Exitosamente", finish(transfer, R.id.action_finishStorage));
        assertEquals(28, number("SELECT EXIST_TOTAL AS N FROM EXIST WHERE CODPRO = 'P003' AND CODALM = 'ALM01'"), 0);
        assertFalse(pending(StringManager.consultarPreDespachosPendientes("ALM01"), "000402"));
        // A transfer creates a TRP document from ALM01. The new one is looked for among ids above
        // 1000, and its number must be pending to dispatch at ALM02.
        String trp = query("SELECT NUM_DOC FROM CTRANSAC WHERE TIPO_DOC = 'TRP' AND ALM_ORIGEN = 'ALM01' AND TRANSACID > 1000").get(0).getString("NUM_DOC");
        assertTrue(pending(StringManager.consultarOrdenesPendientesDespachar("ALM02"), trp));
    }

    @Test
    public void dispatchShowsTheApplyError() throws Exception {
        // With P002's stock cut to 1, applying the exit fails. The error appears with an "Error: "
        // prefix, and the dispatch stays pending.
        assertTrue(dataManager().executeCUD("UPDATE EXIST SET EXIST_TOTAL = 1 WHERE CODPRO = 'P002' AND CODALM = 'ALM01'", true));
        OutletsActivity exit = startScreen(OutletsActivity.class, "jperez", "DESPACHO_TRANSACID", 401, "DESPACHO_NUMERO", "000401", "DESPACHO_CODALM", "ALM01", "DESPACHO_TIPO", "SAL");
        row(exit.findViewById(R.id.listProductos), "P002");
        assertEquals("Error: No hay existencia suficiente de P002 en ALM01", finish(exit, R.id.action_finishStorage));
        assertTrue(pending(StringManager.consultarPreDespachosPendientes("ALM01"), "000401"));
    }

    @Test
    public void verifiesAnExitWithAllLinesThenTheFinalState() throws Exception {
        VerificationActivity screen = startScreen(VerificationActivity.class, "jperez", "SALIDA_TRANSACID", 501, "SALIDA_NUMERO", "000501");
        ListView list = screen.findViewById(R.id.listProductosVerificar);
        row(list, "P001");
        // Finishing is refused while any line has no state.
        assertEquals("Error: Faltan Articulos por Asignar Estado", finish(screen, R.id.action_finishVerificacion));

        // Assign-all sets both lines to Danado (DAN) and saves, but the exit stays pending
        // verification.
        shadowOf(screen).clickMenuItem(R.id.action_asignAllVerificacion);
        choose(option("Danado"));
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishVerificacion));
        assertEquals(2, number("SELECT COUNT(*) AS N FROM DTRANSAC WHERE TRANSACID = 501 AND ESTADO = 'DAN'"), 0);
        assertTrue(pending(StringManager.consultarSalidasPendientesDeVerificar("ALM01"), "000501"));

        // Reopening and marking each line Verificado takes the exit off the pending list.
        screen = startScreen(VerificationActivity.class, "jperez", "SALIDA_TRANSACID", 501, "SALIDA_NUMERO", "000501");
        list = screen.findViewById(R.id.listProductosVerificar);
        click(list, row(list, "P002"));
        choose(option("Verificado"));
        click(list, row(list, "P001"));
        choose(option("Verificado"));
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishVerificacion));
        assertFalse(pending(StringManager.consultarSalidasPendientesDeVerificar("ALM01"), "000501"));
    }
}

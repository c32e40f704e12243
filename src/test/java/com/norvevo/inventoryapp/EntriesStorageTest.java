/*
 * Tests receiving orders and transfers on EntriesActivity and placing the received goods on
 * StorageActivity. Each test starts from freshly reset data, clicks rows, answers dialogs and
 * finishes through the menu. It then checks quantities, new documents, lots and pending lists in
 * the database. It also covers the signature an account may need, the refusal of partial transfer
 * receipts and of storage with no location, and menus pressed before any list exists. sign fakes a
 * finger stroke on the signature pad.
 */
package com.norvevo.inventoryapp;

import static com.norvevo.inventoryapp.ErpTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norvevo.inventoryapp.helpers.StringManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntriesStorageTest {

    @Before
    public void seed() throws Exception {
        // Quantities asserted below are absolute, so every test needs the same seed.
        resetDatabase();
    }

    @Test
    public void receivesAnOrderOneLinePartOneWhole() throws Exception {
        EntriesActivity screen = startScreen(EntriesActivity.class, "jperez", "ORDEN_TRANSACID", 101, "ORDEN_NUMERO", "000101", "ORDEN_TIPODOC", "ORC");
        ListView list = screen.findViewById(R.id.listProductos);
        click(list, row(list, "P001"));
        // Option 1 opens a quantity field prefilled with the line's 10.0. Typing 4 receives only
        // part of P001.
        choose(1);
        assertEquals("10.0", ((EditText) latestDialog().findViewById(R.id.txtDialogCodigoProducto)).getText().toString());
        type(R.id.txtDialogCodigoProducto, "4", R.id.btn_ok2);
        click(list, row(list, "P002"));
        // Option 0 receives P002 whole, which the database shows as 5.
        choose(0);

        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
        assertTrue(screen.isFinishing());
        assertEquals(4, number("SELECT RECIBIDO AS N FROM DTRANSAC WHERE DTRANSACID = 1011"), 0);
        assertEquals(5, number("SELECT RECIBIDO AS N FROM DTRANSAC WHERE DTRANSACID = 1012"), 0);
        // Stock rises by what was received: P001 by 4 to 104, P002 by 5 to 55.
        assertEquals(104, number("SELECT EXIST_TOTAL AS N FROM EXIST WHERE CODPRO = 'P001' AND CODALM = 'ALM01'"), 0);
        assertEquals(55, number("SELECT EXIST_TOTAL AS N FROM EXIST WHERE CODPRO = 'P002' AND CODALM = 'ALM01'"), 0);
        // Order 000101 was only partly received, so it stays pending. The new ENP entry waits to
        // be stored.
        assertTrue(pending(StringManager.consultarOrdenesPendientesDespachar("ALM01"), "000101"));
        String enp = query("SELECT NUM_DOC FROM CTRANSAC WHERE TIPO_DOC = 'ENP' AND DOC_REF = '000101'").get(0).getString("NUM_DOC");
        assertTrue(pending(StringManager.consultarEntradasPendientes("ALM01"), enp));
        assertEquals("L-900", query("SELECT L.CODIGO FROM LOTES_WMS L JOIN DTRANSAC D ON D.DTRANSACID = L.DTRANSACID WHERE D.DTRANSIDASOC = 1012").get(0).getString("CODIGO"));
    }

    @Test
    public void receivesATransferOnlyWholeAndStoresItWithItsLot() throws Exception {
        EntriesActivity screen = startScreen(EntriesActivity.class, "lrojas", "ORDEN_TRANSACID", 603, "ORDEN_NUMERO", "000603", "ORDEN_TIPODOC", "TRP");
        ListView list = screen.findViewById(R.id.listProductos);
        click(list, row(list, "P001"));
        choose(1);
        type(R.id.txtDialogCodigoProducto, "1", R.id.btn_ok2);
        // Transfer receipts must be whole, so receiving 1 is refused and no RTP document is made.
        assertEquals("Error: no se permiten recepcion parciales de transferencias entre almacen", finish(screen, R.id.action_finishStorage));
        assertEquals(0, number("SELECT COUNT(*) AS N FROM CTRANSAC WHERE TIPO_DOC = 'RTP'"), 0);

        // Receive-all fills every line, so the same screen can now finish.
        shadowOf(screen).clickMenuItem(R.id.action_reciveAll);
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
        assertFalse(pending(StringManager.consultarOrdenesPendientesDespachar("ALM02"), "000603"));
        assertEquals(24, number("SELECT EXIST_TOTAL AS N FROM EXIST WHERE CODPRO = 'P001' AND CODALM = 'ALM02'"), 0);
        int rtp = query("SELECT TRANSACID FROM CTRANSAC WHERE TIPO_DOC = 'RTP' AND DOC_REF = '000603'").get(0).getInteger("TRANSACID");
        // The RTP entry's number is its id padded to six digits, as the pending list shows it.
        String rtpNumero = String.format("%06d", rtp);
        assertTrue(pending(StringManager.consultarEntradasPendientes("ALM02"), rtpNumero));

        StorageActivity storage = startScreen(StorageActivity.class, "lrojas", "ENTRADA_TRANSACID", rtp, "ENTRADA_NUMERO", rtpNumero, "ENTRADA_TIPODOC", "RTP");
        ListView products = storage.findViewById(R.id.listProductos);
        int p001 = row(products, "P001");
        // The storage row shows the lot carried over from the transfer.
        assertTrue(text(products.getAdapter().getView(p001, null, products)).contains("Lote: L-100"));
        click(products, p001);
        choose(0);
        // No quantity is typed, yet all 4 units of L-100 end up at D-01.
        type(R.id.txtDialogUbicacion, "D-01", R.id.btn_ok);
        assertEquals("Proceso Finalizado Exitosamente", finish(storage, R.id.action_finishStorage));
        assertEquals(4, number("SELECT CANTIDAD AS N FROM ALMACENAJE_EXIST WHERE CODPROD = 'P001' AND CODALM = 'ALM02' AND UBICACION = 'D-01' AND CODIGO_LOTE = 'L-100'"), 0);
        assertFalse(pending(StringManager.consultarEntradasPendientes("ALM02"), rtpNumero));
    }

    @Test
    public void storesAnEntryInTwoLocationsThenTheRest() throws Exception {
        StorageActivity screen = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", 201, "ENTRADA_NUMERO", "000201", "ENTRADA_TIPODOC", "ENP");
        ListView list = screen.findViewById(R.id.listProductos);
        click(list, row(list, "P003"));
        choose(0);
        Dialog place = latestDialog();
        // The placement dialog proposes B-01 as the location.
        assertEquals("B-01", ((EditText) place.findViewById(R.id.txtDialogUbicacion)).getText().toString());
        type(R.id.txtDialogCantidad, "5", R.id.btn_ok);
        click(list, row(list, "P003"));
        choose(0);
        ((EditText) latestDialog().findViewById(R.id.txtDialogUbicacion)).setText("B-02");
        type(R.id.txtDialogCantidad, "3", R.id.btn_ok);
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
        // B-01 ends at 35 after 5 are placed, so it held 30 before.
        assertEquals(35, number("SELECT CANTIDAD AS N FROM ALMACENAJE_EXIST WHERE CODPROD = 'P003' AND UBICACION = 'B-01'"), 0);
        assertEquals(3, number("SELECT CANTIDAD AS N FROM ALMACENAJE_EXIST WHERE CODPROD = 'P003' AND UBICACION = 'B-02'"), 0);
        // 3 more units went to B-02, but part of the entry is still unplaced, so it stays pending.
        assertTrue(pending(StringManager.consultarEntradasPendientes("ALM01"), "000201"));

        screen = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", 201, "ENTRADA_NUMERO", "000201", "ENTRADA_TIPODOC", "ENP");
        list = screen.findViewById(R.id.listProductos);
        click(list, row(list, "P001"));
        // Only P001 remains listed once P003 has been placed.
        assertEquals(1, list.getAdapter().getCount());
        choose(0);
        // Confirming with the defaults places P001 at A-01 with lot L-101, 4 units.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
        assertEquals(4, number("SELECT CANTIDAD AS N FROM ALMACENAJE_EXIST WHERE CODPROD = 'P001' AND UBICACION = 'A-01' AND CODIGO_LOTE = 'L-101'"), 0);
        assertFalse(pending(StringManager.consultarEntradasPendientes("ALM01"), "000201"));
    }

    @Test
    public void signatureRuleAndEmptyPlacement() throws Exception {
        EntriesActivity screen = startScreen(EntriesActivity.class, "mgomez", "ORDEN_TRANSACID", 101, "ORDEN_NUMERO", "000101", "ORDEN_TIPODOC", "ORC");
        ListView list = screen.findViewById(R.id.listProductos);
        row(list, "P001");
        shadowOf(screen).clickMenuItem(R.id.action_reciveAll);
        // This account must sign first. Finishing is refused and nothing is received.
        assertEquals("Se requiere de una firma para finalizar este proceso", finish(screen, R.id.action_finishStorage));
        assertEquals(0, number("SELECT RECIBIDO AS N FROM DTRANSAC WHERE DTRANSACID = 1011"), 0);

        shadowOf(screen).clickMenuItem(R.id.action_addSignature);
        choose(0);
        Dialog pad = latestDialog();
        sign(pad.findViewById(R.id.dialogSignature));
        pad.findViewById(R.id.btn_ok6).performClick();
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
        assertEquals(10, number("SELECT RECIBIDO AS N FROM DTRANSAC WHERE DTRANSACID = 1011"), 0);
        // After the pad is signed and saved, finishing records the full 10 and exactly one FIRMA
        // extra on an ENP entry.
        assertEquals(1, number("SELECT COUNT(*) AS N FROM INVENTORY_EXTRAS X JOIN CTRANSAC C ON C.TRANSACID = X.TRANSACID WHERE C.TIPO_DOC = 'ENP' AND X.DESCRIPCION = 'FIRMA'"), 0);

        StorageActivity storage = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", 201, "ENTRADA_NUMERO", "000201", "ENTRADA_TIPODOC", "ENP");
        row(storage.findViewById(R.id.listProductos), "P001");
        // Storage with no location assigned is refused, and no APR document is created.
        assertEquals("Error: no se ha asignado la ubicacion de ningun producto.", finish(storage, R.id.action_finishStorage));
        assertEquals(0, number("SELECT COUNT(*) AS N FROM CTRANSAC WHERE TIPO_DOC = 'APR'"), 0);
    }

    @Test
    public void menusBeforeAnyListIsThereDoNothing() {
        // Screens opened without document extras have no list. Their menu actions must neither
        // throw nor open a dialog.
        EntriesActivity entries = startScreen(EntriesActivity.class, "jperez");
        shadowOf(entries).clickMenuItem(R.id.action_reciveAll);
        shadowOf(entries).clickMenuItem(R.id.action_finishStorage);
        shadowOf(startScreen(StorageActivity.class, "jperez")).clickMenuItem(R.id.action_finishStorage);
        shadowOf(startScreen(PreOutletsActivity.class, "jperez")).clickMenuItem(R.id.action_finishStorage);
        VerificationActivity verification = startScreen(VerificationActivity.class, "jperez");
        shadowOf(verification).clickMenuItem(R.id.action_asignAllVerificacion);
        shadowOf(verification).clickMenuItem(R.id.action_finishVerificacion);
        assertEquals(null, latestDialog());
    }

    /** Draws a stroke on the signature pad as a finger would. */
    static void sign(View pad) {
        // The stroke goes down at (10,10), makes ten moves 10 ms apart ending at (90,60), and
        // lifts at 120 ms. Every event shares down time t, so the pad sees one gesture.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 8, 10 + i * 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 90, 60, 0));
    }
}

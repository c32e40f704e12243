/*
 * Drives the physical count, relocation, storage and transfer request screens through their
 * dialogs, then checks stock and documents in the database with SQL. Each test starts from a
 * freshly reset database, so stock figures such as the 100 units of P001 hold at the start of
 * every test. The two helpers stock and total read, for warehouse ALM01, the quantity at one
 * location and the warehouse total. Shared helpers such as startScreen, choose, type and finish
 * come from ErpTestSupport, and countAndFinish, transferRequest and addProduct chain those calls
 * in the order the screens expect.
 */
package com.norvevo.inventoryapp;

import static com.norvevo.inventoryapp.ErpTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.helpers.StringManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventoryRelocationRequestTest {

    @Before
    public void seed() throws Exception {
        resetDatabase();
    }

    /**
     * Sums CANTIDAD over the ALMACENAJE_EXIST rows of one product at one location of ALM01, so
     * several rows for the same place add up.
     */
    private static double stock(String codpro, String ubicacion) {
        return number("SELECT SUM(CANTIDAD) AS N FROM ALMACENAJE_EXIST WHERE CODPROD = '" + codpro + "' AND CODALM = 'ALM01' AND UBICACION = '" + ubicacion + "'");
    }

    /**
     * Reads the warehouse-wide EXIST_TOTAL of one product in ALM01, which the tests compare
     * against the per-location figures.
     */
    private static double total(String codpro) {
        return number("SELECT EXIST_TOTAL AS N FROM EXIST WHERE CODPRO = '" + codpro + "' AND CODALM = 'ALM01'");
    }

    /** Counts location A-02 (P001 counted 38) and product P003 (counted 25) and finishes the TIF. */
    private static void countAndFinish(String cuenta) throws Exception {
        InventoryActivity screen = startScreen(InventoryActivity.class, cuenta);
        screen.findViewById(R.id.fab).performClick();
        // Option 1 of the add dialog takes a location code and brings in the products stored
        // there, while option 0 used next adds a single product by code.
        choose(1);
        type(R.id.txtDialogCodigoProducto, "A-02", R.id.btn_ok2);
        screen.findViewById(R.id.fab).performClick();
        choose(0);
        type(R.id.txtDialogCodigoProducto, "P003", R.id.btn_ok2);
        ListView list = screen.findViewById(R.id.listProductosInventariar);
        // A-02 contributes P001 and P002 and the product step adds P003, giving three rows to
        // count.
        assertEquals(3, list.getAdapter().getCount());
        // P002 is counted at 30 as well, so every row has a count before finishing.
        String[][] counts = {{"P001", "38"}, {"P002", "30"}, {"P003", "25"}};
        for (String[] count : counts) {
            // Each row is opened by its product code, the count option chosen and the quantity
            // typed into the same code field.
            click(list, row(list, count[0]));
            choose(0);
            type(R.id.txtDialogCodigoProducto, count[1], R.id.btn_ok2);
        }
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
    }

    @Test
    public void countByLocationUpdatesStockOnlyWhenTheUserMay() throws Exception {
        // For mgomez the TIF is stored with its counts (RECIBIDO 38 for P001) while stock stays at
        // 40 at A-02 and 30 in total for P003.
        countAndFinish("mgomez");
        assertEquals(40, stock("P001", "A-02"), 0);
        assertEquals(30, total("P003"), 0);
        assertEquals(38, number("SELECT D.RECIBIDO AS N FROM DTRANSAC D JOIN CTRANSAC C ON C.TRANSACID = D.TRANSACID WHERE C.TIPO_DOC = 'TIF' AND D.COD_PRO = 'P001'"), 0);

        // For jperez the same counts are applied: A-02 goes from 40 to 38, so the P001 total drops
        // by 2 from 100 to 98, and P003 falls to 25.
        countAndFinish("jperez");
        assertEquals(38, stock("P001", "A-02"), 0);
        assertEquals(98, total("P001"), 0);
        assertEquals(30, stock("P002", "A-02"), 0);
        assertEquals(25, total("P003"), 0);
    }

    @Test
    public void relocationThenStoredElsewhere() throws Exception {
        RelocationActivity screen = startScreen(RelocationActivity.class, "jperez");
        assertEquals("Almacen Principal", ((TextView) screen.findViewById(R.id.txtAlmacenDespachoRub)).getText().toString());
        screen.findViewById(R.id.fab).performClick();
        type(R.id.txtDialogCodigoProducto, "P001", R.id.btn_ok2);
        // A-01 is picked from the locations holding P001, and 10 units are taken from it.
        choose(option("A-01"));
        type(R.id.txtDialogCodigoProducto, "10", R.id.btn_ok2);
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));
        // The 10 units leave A-01 but not the warehouse; they wait in a pending PPR entry until
        // stored.
        assertEquals(50, stock("P001", "A-01"), 0);
        // The PPR created by the relocation is found among the pending entries of ALM01 so its id
        // and number can open the storage screen.
        DbRecord ppr = query(StringManager.consultarEntradasPendientes("ALM01")).stream().filter(r -> r.getString("TIPO_DOC").equals("PPR")).findFirst().get();

        StorageActivity storage = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", ppr.getInteger("TRANSACID"),
                "ENTRADA_NUMERO", ppr.getString("NUM_DOC"), "ENTRADA_TIPODOC", "PPR");
        ListView list = storage.findViewById(R.id.listProductos);
        click(list, row(list, "P001"));
        choose(0);
        // Storing at Z-09, a location with no earlier stock of P001, makes the final check show
        // exactly the 10 relocated units.
        type(R.id.txtDialogUbicacion, "Z-09", R.id.btn_ok);
        assertEquals("Proceso Finalizado Exitosamente", finish(storage, R.id.action_finishStorage));
        assertEquals(10, stock("P001", "Z-09"), 0);
        // The total stays at 100 because relocation and storage only move units inside ALM01.
        assertEquals(100, total("P001"), 0);
        // Once stored, the PPR no longer counts as a pending entry.
        assertFalse(query(StringManager.consultarEntradasPendientes("ALM01")).stream().anyMatch(r -> r.getString("TIPO_DOC").equals("PPR")));
    }

    private static RequestActivity transferRequest() {
        RequestActivity screen = startScreen(RequestActivity.class, "jperez");
        // Option 1 makes a transfer request, stored with TIPO TRF, and the next two choices pick
        // origin and destination warehouses in that order.
        choose(1);
        choose(option("Almacen Principal"));
        choose(option("Almacen Secundario"));
        return screen;
    }

    private static String addProduct(Activity screen, String codigo, String cantidad) {
        // Clearing toasts first means any message returned comes from this call only.
        ShadowToast.reset();
        screen.findViewById(R.id.fab).performClick();
        type(R.id.txtDialogCodigoProducto, codigo, R.id.btn_ok2);
        // With no message after the code step the quantity is typed; an unknown code stops here,
        // so the return is that message, the stock message, or null when both steps pass.
        if (ShadowToast.getTextOfLatestToast() == null)
            type(R.id.txtDialogCodigoProducto, cantidad, R.id.btn_ok2);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void transferRequestWithTwoProductsAndNotes() throws Exception {
        RequestActivity screen = transferRequest();
        assertEquals("Solicitud de Transferenca Desde Almacen Principal Hasta Almacen Secundario",
                ((TextView) screen.findViewById(R.id.txtAlmacenDespachoSpd)).getText().toString());
        addProduct(screen, "P001", "5");
        addProduct(screen, "P003", "2");
        shadowOf(screen).clickMenuItem(R.id.action_addNotes);
        type(R.id.txtDialogNota, "Urgente", R.id.btn_ok4);
        assertEquals("Proceso Finalizado Exitosamente", finish(screen, R.id.action_finishStorage));

        // get(0) relies on the SPD finished here being the only or first one with TRANSACID over
        // 1000.
        DbRecord spd = query("SELECT TRANSACID, NUM_DOC, TIPO, ALM_DESTINO, NOTAS FROM CTRANSAC WHERE TIPO_DOC = 'SPD' AND TRANSACID > 1000").get(0);
        assertEquals("TRF", spd.getString("TIPO"));
        assertEquals("ALM02", spd.getString("ALM_DESTINO"));
        assertEquals("Urgente", spd.getString("NOTAS"));
        // CANTIDADX over both lines adds 5 and 2 to give 7.
        assertEquals(7, number("SELECT SUM(CANTIDADX) AS N FROM DTRANSAC WHERE TRANSACID = " + spd.getInteger("TRANSACID")), 0);
        assertTrue(pending(StringManager.consultarSolicitudesPendientes("ALM01"), spd.getString("NUM_DOC")));
    }

    @Test
    public void quantitiesThatAreNoNumberAreAskedAgain() throws Exception {
        assertEquals("Debe colocar la cantidad", addProduct(transferRequest(), "P001", "cinco"));

        ShadowToast.reset();
        RelocationActivity relocation = startScreen(RelocationActivity.class, "jperez");
        relocation.findViewById(R.id.fab).performClick();
        type(R.id.txtDialogCodigoProducto, "P001", R.id.btn_ok2);
        choose(option("A-01"));
        type(R.id.txtDialogCodigoProducto, "diez", R.id.btn_ok2);
        assertEquals("Debe colocar la cantidad", lastMessage());
        // A rejected quantity adds no row to the relocation list.
        assertEquals(0, ((ListView) relocation.findViewById(R.id.listProductosDespacharRub)).getAdapter().getCount());

        ShadowToast.reset();
        InventoryActivity inventory = startScreen(InventoryActivity.class, "mgomez");
        // For mgomez an unknown code opens a dialog for a new product that also asks for quantity;
        // an empty quantity leaves that dialog showing.
        shadowOf(inventory).clickMenuItem(R.id.action_addProduct);
        type(R.id.txtDialogCodigoProducto, "X99", R.id.btn_ok2);
        type(R.id.txtDialogCantidad, "", R.id.btn_ok);
        assertEquals("Debe colocar la cantidad", lastMessage());
        assertTrue(latestDialog().isShowing());

        ShadowToast.reset();
        StorageActivity storage = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", 201, "ENTRADA_NUMERO", "000201", "ENTRADA_TIPODOC", "ENP");
        ListView list = storage.findViewById(R.id.listProductos);
        click(list, row(list, "P003"));
        choose(0);
        type(R.id.txtDialogCantidad, "", R.id.btn_ok);
        assertEquals("Debe colocar la cantidad", lastMessage());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void stockCheckAndUnknownCodes() throws Exception {
        RequestActivity request = transferRequest();
        // Asking 150 of P001 when the warehouse holds 100 is refused with the stock message.
        assertEquals("Solo hay 100.0 existencias de este producto para en este almacen", addProduct(request, "P001", "150"));
        assertEquals("El codigo introducido no existe", addProduct(request, "X99", "1"));
        assertEquals(0, ((ListView) request.findViewById(R.id.listProductosDespacharSpd)).getAdapter().getCount());

        assertEquals("El codigo introducido no existe", addProduct(startScreen(RelocationActivity.class, "jperez"), "X99", "1"));

        // The same unknown code behaves per user: jperez is refused, while mgomez may add X99 with
        // a location and quantity.
        for (String cuenta : new String[]{"jperez", "mgomez"}) {
            ShadowToast.reset();
            InventoryActivity inventory = startScreen(InventoryActivity.class, cuenta);
            shadowOf(inventory).clickMenuItem(R.id.action_addProduct);
            type(R.id.txtDialogCodigoProducto, "X99", R.id.btn_ok2);
            if (cuenta.equals("jperez")) {
                assertEquals("El codigo introducido no existe", ShadowToast.getTextOfLatestToast());
            } else {
                ((EditText) latestDialog().findViewById(R.id.txtDialogUbicacion)).setText("A-09");
                type(R.id.txtDialogCantidad, "3", R.id.btn_ok);
                ListView list = inventory.findViewById(R.id.listProductosInventariar);
                // The new row's text carries the location A-09 typed in the dialog.
                assertTrue(text(list.getAdapter().getView(row(list, "X99"), null, list)).contains("A-09"));
            }
        }
    }
}

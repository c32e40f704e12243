/*
 * Tests product search, barcode scanning, photos, signatures and notes, and what happens when a
 * signature cannot be stored. Each test resets the database first, then drives a screen until it
 * starts another activity; Robolectric only records such starts, so the tests read the recorded
 * intent, build or answer it themselves with receiveResult, and check the field or rows that
 * result fills. takePhoto and signAndFinish chain the menu, dialog and result steps that several
 * tests repeat.
 */
package com.norvevo.inventoryapp;

import static com.norvevo.inventoryapp.ErpTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.helpers.CaptureActivityPortrait;
import com.norvevo.inventoryapp.helpers.GetProductoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SearchScanAttachmentsTest {

    @Before
    public void seed() throws Exception {
        resetDatabase();
    }

    @Test
    public void searchPicksAProductIntoTheCodeField() throws Exception {
        InventoryActivity inventory = startScreen(InventoryActivity.class, "jperez");
        shadowOf(inventory).clickMenuItem(R.id.action_countProduct);
        EditText codigo = latestDialog().findViewById(R.id.txtDialogCodigoProducto);
        long t = SystemClock.uptimeMillis();
        // Two down and up pairs, 60 ms apart, on the code field are what start the product search
        // here.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            codigo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, actions[i], 5, 5, 0));

        Intent search = shadowOf(inventory).getNextStartedActivityForResult().intent;
        assertEquals(GetProductoActivity.class.getName(), search.getComponent().getClassName());
        // The recorded search intent is built into a real activity so its list can be used.
        GetProductoActivity screen = Robolectric.buildActivity(GetProductoActivity.class, search).setup().get();
        ((EditText) screen.findViewById(R.id.txtProducto)).setText("tuerca");
        ListView list = screen.findViewById(R.id.resultProductos);
        click(list, row(list, "P002"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Feeding the search result back to the inventory screen puts the picked code into the
        // code field still held from the dialog.
        shadowOf(inventory).receiveResult(search, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("P002", codigo.getText().toString());
    }

    @Test
    public void scanResultFillsTheLocationField() throws Exception {
        StorageActivity storage = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", 201, "ENTRADA_NUMERO", "000201", "ENTRADA_TIPODOC", "ENP");
        ListView list = storage.findViewById(R.id.listProductos);
        click(list, row(list, "P003"));
        choose(0);
        EditText ubicacion = latestDialog().findViewById(R.id.txtDialogUbicacion);

        // Without camera permission the first long click only asks for it and starts nothing.
        ubicacion.performLongClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(storage).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant the same long click starts the portrait scanner.
        ubicacion.performLongClick();
        Intent scan = shadowOf(storage).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivityPortrait.class.getName(), scan.getComponent().getClassName());
        // The scanner's SCAN_RESULT extra is what lands in the location field.
        shadowOf(storage).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Z-77"));
        assertEquals("Z-77", ubicacion.getText().toString());
    }

    private static void takePhoto(Activity screen, int color) {
        shadowOf(screen).clickMenuItem(R.id.action_addImage);
        // Option 0 of the image menu takes a photo with the camera, while option 1 later lists the
        // stored images.
        choose(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8 by 8 bitmap filled with one color stands in for the photo, passed in the data extra
        // that ACTION_IMAGE_CAPTURE uses for its thumbnail.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        Bundle extras = new Bundle();
        extras.putParcelable("data", photo);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    @Test
    public void photosSignatureAndNotesAreStoredWithTheDocument() throws Exception {
        StorageActivity storage = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", 201, "ENTRADA_NUMERO", "000201", "ENTRADA_TIPODOC", "ENP");
        ListView list = storage.findViewById(R.id.listProductos);
        click(list, row(list, "P003"));
        choose(0);
        // The P003 store dialog is confirmed with its defaults, without typing a location or
        // quantity.
        latestDialog().findViewById(R.id.btn_ok).performClick();

        takePhoto(storage, Color.RED);
        takePhoto(storage, Color.BLUE);
        shadowOf(storage).clickMenuItem(R.id.action_addImage);
        choose(1);
        // Both photos are kept, so the image list shows two entries.
        assertEquals(2, ((ListView) latestDialog().findViewById(R.id.listDialogImage)).getAdapter().getCount());

        shadowOf(storage).clickMenuItem(R.id.action_addSignature);
        choose(0);
        Dialog pad = latestDialog();
        EntriesStorageTest.sign(pad.findViewById(R.id.dialogSignature));
        pad.findViewById(R.id.btn_ok6).performClick();
        shadowOf(storage).clickMenuItem(R.id.action_addNotes);
        type(R.id.txtDialogNota, "Caja golpeada", R.id.btn_ok4);
        assertEquals("Proceso Finalizado Exitosamente", finish(storage, R.id.action_finishStorage));

        // Storing entry 201 produces an APR document, which carries the note.
        DbRecord apr = query("SELECT TRANSACID, NOTAS FROM CTRANSAC WHERE TIPO_DOC = 'APR'").get(0);
        assertEquals("Caja golpeada", apr.getString("NOTAS"));
        // Ordering by ID gives the order of insertion: the two photos, then the signature.
        ArrayList<DbRecord> extras = query("SELECT DESCRIPCION, ARCHIVO FROM INVENTORY_EXTRAS WHERE TRANSACID = " + apr.getInteger("TRANSACID") + " ORDER BY ID");
        assertEquals(3, extras.size());
        String[] kinds = {"IMAGEN", "IMAGEN", "FIRMA"};
        for (int i = 0; i < 3; i++) {
            assertEquals(kinds[i], extras.get(i).getString("DESCRIPCION"));
            // Each file is kept as Base64 text; decoded, bytes 1 to 3 of a PNG file spell PNG
            // after its first signature byte.
            byte[] png = Base64.getDecoder().decode(extras.get(i).getString("ARCHIVO"));
            assertEquals("PNG", new String(png, 1, 3));
        }
    }

    /** Signs on the pad and finishes: the signature is the last thing stored. */
    private static String signAndFinish(Activity screen, int finishItem) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.action_addSignature);
        choose(0);
        Dialog pad = latestDialog();
        EntriesStorageTest.sign(pad.findViewById(R.id.dialogSignature));
        pad.findViewById(R.id.btn_ok6).performClick();
        return finish(screen, finishItem);
    }

    @Test
    public void aSignatureThatCannotBeStoredClosesTheAppliedDocument() throws Exception {
        // The check constraint makes every insert of a FIRMA row fail, so each screen below meets
        // a signature that cannot be stored.
        assertTrue(dataManager().executeCUD("ALTER TABLE INVENTORY_EXTRAS ADD CONSTRAINT SIN_FIRMA CHECK (DESCRIPCION <> 'FIRMA')", true));
        // The expected message reports success and then the signature error, so each document is
        // kept despite the failure.
        String stored = "Proceso Finalizado Exitosamente. Error: java.lang.Exception: Ha ocurrido un error durante el almacenamiento de la firma";

        EntriesActivity entries = startScreen(EntriesActivity.class, "jperez", "ORDEN_TRANSACID", 101, "ORDEN_NUMERO", "000101", "ORDEN_TIPODOC", "ORC");
        row(entries.findViewById(R.id.listProductos), "P001");
        shadowOf(entries).clickMenuItem(R.id.action_reciveAll);
        assertEquals(stored, signAndFinish(entries, R.id.action_finishStorage));
        assertTrue(entries.isFinishing());

        StorageActivity storage = startScreen(StorageActivity.class, "jperez", "ENTRADA_TRANSACID", 201, "ENTRADA_NUMERO", "000201", "ENTRADA_TIPODOC", "ENP");
        ListView list = storage.findViewById(R.id.listProductos);
        click(list, row(list, "P003"));
        choose(0);
        latestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(stored, signAndFinish(storage, R.id.action_finishStorage));
        assertTrue(storage.isFinishing());

        RelocationActivity relocation = startScreen(RelocationActivity.class, "jperez");
        relocation.findViewById(R.id.fab).performClick();
        type(R.id.txtDialogCodigoProducto, "P001", R.id.btn_ok2);
        choose(option("A-01"));
        type(R.id.txtDialogCodigoProducto, "10", R.id.btn_ok2);
        assertEquals(stored, signAndFinish(relocation, R.id.action_finishStorage));
        assertTrue(relocation.isFinishing());

        RequestActivity request = startScreen(RequestActivity.class, "jperez");
        // Option 0 makes a request without picking warehouses, unlike the transfer built by option
        // 1.
        choose(0);
        request.findViewById(R.id.fab).performClick();
        type(R.id.txtDialogCodigoProducto, "P001", R.id.btn_ok2);
        type(R.id.txtDialogCodigoProducto, "5", R.id.btn_ok2);
        assertEquals(stored, signAndFinish(request, R.id.action_finishStorage));
        assertTrue(request.isFinishing());

        VerificationActivity verification = startScreen(VerificationActivity.class, "jperez", "SALIDA_TRANSACID", 501, "SALIDA_NUMERO", "000501");
        row(verification.findViewById(R.id.listProductosVerificar), "P001");
        shadowOf(verification).clickMenuItem(R.id.action_asignAllVerificacion);
        // Every line is marked Verificado before signing.
        choose(option("Verificado"));
        assertEquals(stored, signAndFinish(verification, R.id.action_finishVerificacion));
        assertTrue(verification.isFinishing());

        // Each of the five screens leaves one finished document of its type with TRANSACID of 1000
        // or more.
        assertEquals(5, number("SELECT COUNT(*) AS N FROM CTRANSAC WHERE TIPO_DOC IN ('ENP', 'APR', 'PPR', 'SPD', 'VEM') AND TRANSACID >= 1000"), 0);
        // No signature row was written by any screen.
        assertEquals(0, number("SELECT COUNT(*) AS N FROM INVENTORY_EXTRAS WHERE DESCRIPCION = 'FIRMA'"), 0);
    }
}

/*
 * Records how much of each product row of an order was received, then turns the result into a
 * stored document through DataManager. onCreate reads the order id, number and type from the
 * intent, along with a serialized user and DataManager, and a background task loads the rows into
 * ProductosAlmacenarAdapter. Menu actions and row taps change each row's almacenado quantity, and
 * they also gather notes, camera thumbnails and a signature into fields. Finishing runs a second
 * background task, and the path it takes depends on orcTipodoc. "ORC" creates a document, adds
 * detail rows, applies it and uploads the attachments, while "TRP" creates and applies a document
 * with no detail rows before uploading the attachments.
 */
package com.norvevo.inventoryapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvevo.inventoryapp.adapters.ProductosAlmacenarAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.CustomDialogFive;
import com.norvevo.inventoryapp.helpers.CustomDialogFour;
import com.norvevo.inventoryapp.helpers.CustomDialogSix;
import com.norvevo.inventoryapp.helpers.CustomDialogTwo;
import com.norvevo.inventoryapp.helpers.Functions;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

/**
 * Activity para el almacenamiento de entradas de productos provenientes por Ordenes de Compra de Proveedores o Transferencias entre Almacenes
 */
public class EntriesActivity extends AppCompatActivity {
    /**
     * Kept so that the anonymous listeners and the AsyncTask subclasses can pass this activity to
     * Functions helpers for messages and quantity parsing.
     */
    private Activity mActivity;

    private DataManager dataManager;
    /**
     * Stays null until populateListViewOnBackground finishes, so every action that uses it must
     * either check for null or run only after the list is shown.
     */
    private ProductosAlmacenarAdapter productosArrayAdapter;
    /**
     * Replaced by a new list on each background load, and then wrapped by the adapter that is
     * created in onPostExecute.
     */
    private ArrayList<Structures.ProductoEntrada> productos;
    private Usuarios currentUser;

    /**
     * orcNumdoc and orcTipodoc come from intent extras with no default. orcTipodoc must be
     * present, because loading and finishing both call equals on it.
     */
    private String orcNumdoc;
    private String orcTipodoc;
    /**
     * Defaults to 0 when the extra is missing. In that case no rows are loaded and the adapter
     * stays null.
     */
    private int orcTransacid;

    /**
     * Starts empty and is sent with the document when it is created. It only changes through
     * setNotas.
     */
    private String notas;
    /**
     * Grows by one thumbnail for each camera result, and every entry is uploaded with the
     * document.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds one bitmap at most, because setSignature clears the list before it adds a new one.
     */
    private ArrayList<Bitmap> signature;

    private ListView productosListView;

    /**
     * Shared by the three single-choice dialogs. Each dialog resets it to 0 so that it matches the
     * item that is checked by default.
     */
    private int dialogOpcion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entries);

        notas = "";
        image = new ArrayList<>();
        signature = new ArrayList<>();

        // The load only starts for a positive id, so a missing or zero id leaves the list empty
        // and the adapter null.
        orcTransacid = getIntent().getIntExtra("ORDEN_TRANSACID", 0);
        orcNumdoc = getIntent().getStringExtra("ORDEN_NUMERO");
        orcTipodoc = getIntent().getStringExtra("ORDEN_TIPODOC");

        // The CREDENTIALS bundle must contain both the USER and the DATA serializables.
        // getBundleExtra returns null when the bundle is absent, and the chained call then throws.
        currentUser = (Usuarios) getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager) getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");
        mActivity = this;

        // The load runs off the UI thread because DataManager.select does the querying. The
        // toolbar setup below runs before the list arrives.
        if (orcTransacid > 0) {
            new populateListViewOnBackground().execute();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Functions.getTitle(this, 0));
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entries_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id maps to a single action. Any other id falls through to the default
        // handling.
        int id = item.getItemId();

        if (id == R.id.action_finishStorage) {
            finishEntry();
            return true;
        } else if (id == R.id.action_cancelStorage) {
            closeActivity();
            return true;
        } else if (id == R.id.action_reciveAll) {
            reciveAll();
            return true;
        } else if (id == R.id.action_addNotes) {
            setNotas();
            return true;
        } else if (id == R.id.action_addImage) {
            manageImages();
            return true;
        } else if (id == R.id.action_addSignature) {
            manageSignature();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same confirmation dialog as the cancel menu item, so the
        // screen never closes without a yes.
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the code that manageImages uses for the camera. data is null when the
        // camera returns nothing, and in that case no image is added.
        if (requestCode == 1 && data != null) {
            Bundle extras = data.getExtras();
            // The camera was started without an output location, so the result carries a small
            // bitmap under the "data" extra.
            image.add((Bitmap) extras.get("data"));
        }
    }

    /**
     * Permite realizar las diferentes acciones de recepcion de productos (recibido total, parcial o no recibido)
     */
    private void popupActions(final int itemIndex) {
        // Runs when a row is tapped. itemIndex is the ListView position, which matches the adapter
        // index because the list shows the adapter directly.
        dialogOpcion = 0;
        final CharSequence[] items = {"Recibir Todo", "Recepcion Parcial", "No Recibir"};
        AlertDialog.Builder builder = new AlertDialog.Builder(EntriesActivity.this);

        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialogOpcion = item;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Case 0 copies cantidadx into almacenado, so a row expecting 12 becomes 12
                // stored. Case 1 opens the quantity dialog, and case 2 sets the row to 0.00.
                switch (dialogOpcion) {
                    case 0:
                        productosArrayAdapter.getItem(itemIndex).setAlmacenado(productosArrayAdapter.getItem(itemIndex).getCantidadx());
                        productosArrayAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        break;
                    case 1:
                        reciveProduct(itemIndex);
                        break;
                    case 2:
                        productosArrayAdapter.getItem(itemIndex).setAlmacenado(0.00);
                        productosArrayAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Permite cerrar la activity
     */
    private void closeActivity() {
        // The only way out is the yes button, which finishes the activity and drops every unsaved
        // quantity, note, image and signature.
        AlertDialog.Builder builder = new AlertDialog.Builder(EntriesActivity.this);
        builder.setTitle("Entradas de Productos");
        builder.setMessage("¿Esta seguro que desea cancelar este proceso?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Dialogo auxiliar para indicar la cantidad de productos a recibir
     */
    private void reciveProduct(final int itemIndex) {
        // The input is prefilled with the amount still pending, which is cantidadx minus
        // almacenado. A row with 10 expected and 4 stored shows 6.0.
        final CustomDialogTwo dialog = new CustomDialogTwo(this, "Cantidad a Recibir");
        dialog.setTitle("Cantidad a Recibir");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only after a valid quantity has been stored.
                if (!dialog.getValue().equals("")) {
                    final Double cantidad = Functions.cantidad(mActivity, dialog.getValue());
                    // A null from Functions.cantidad means the text could not be used. The method
                    // returns, so the dialog stays open and the row is left unchanged.
                    if (cantidad == null)
                        return;

                    // The entered value replaces almacenado instead of adding to it. Entering 6 on
                    // a row that already has 4 stored leaves 6.
                    productosArrayAdapter.getItem(itemIndex).setAlmacenado(cantidad);
                    productosArrayAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    // An empty or non-numeric entry shows the message and keeps the dialog open,
                    // with the stored quantity unchanged.
                    Functions.showMessage(mActivity, "Debe colocar la cantidad");
                }
            }
        });

        ((EditText) dialog.findViewById(R.id.txtDialogCodigoProducto)).setText(String.valueOf(productosArrayAdapter.getItem(itemIndex).getCantidadx() - productosArrayAdapter.getItem(itemIndex).getAlmacenado()));
    }

    /**
     * Permite indicar que todos los productos fueron recibidos
     */
    public void reciveAll() {
        // Does nothing until the rows have loaded.
        if (productosArrayAdapter == null) {
            return;
        }
        // Sets every row to its full expected quantity, which makes the adapter's stored total
        // equal its expected total.
        for (int i = 0; i < productosArrayAdapter.getCount(); i++) {
            productosArrayAdapter.getItem(i).setAlmacenado(productosArrayAdapter.getItem(i).getCantidadx());
        }
        productosArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Permite finalizar la recepcion de productos
     */
    private void finishEntry() {
        if (productosArrayAdapter == null) {
            return;
        }
        String msg;
        // The partial warning is shown only for "ORC". A "TRP" with different totals gets the
        // generic question here and is rejected later in finishEntryProcess. For example, "ORC"
        // with 10 expected and 7 stored asks about a partial receipt.
        if (productosArrayAdapter.getCantidadTotal() != productosArrayAdapter.getAlmacenadoTotal() && orcTipodoc.equals("ORC")) {
            msg = "Aun quedan productos pendientes de recibir, ¿Desea realizar una recepcion parcial de esta ORC?";
        } else {
            msg = "¿Desea finalizar este proceso?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(EntriesActivity.this);
        builder.setTitle("Entradas de Productos");
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // All of the document work runs in finishEntryProcess, off the UI thread. This
                // dialog only asks for confirmation.
                new finishEntryProcess().execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Dialogo auxiliar para la opcion de agregar notas de un documento
     */
    private void setNotas() {
        // The text field is prefilled with the current notes after the OK listener has been
        // attached.
        final CustomDialogFour dialog = new CustomDialogFour(this);
        dialog.setTitle("Notas");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok4);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the previous notes, so notes that are already set cannot be
                // cleared back to "".
                if (!dialog.getValue().equals("")) {
                    notas = dialog.getValue();
                }
                dialog.dismiss();
            }
        });

        ((EditText) dialog.findViewById(R.id.txtDialogNota)).setText(notas);
    }

    /**
     * Permite realizar la administracion de las imagenes adjuntas de un documento
     */
    private void manageImages() {
        // Item 0 starts the camera, and the thumbnail arrives later in onActivityResult. Item 1
        // shows the images gathered so far.
        dialogOpcion = 0;
        final CharSequence[] items = {"Agregar Imagen", "Ver Imagenes"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialogOpcion = item;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                switch (dialogOpcion) {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The request code 1 used here must match the check in onActivityResult,
                        // or the photo is never added.
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                        break;
                    case 1:
                        showImages();
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Permite realizar la administracion de la firma de un documento
     */
    public void manageSignature() {
        // Uses the same dialogOpcion pattern as manageImages. Item 0 captures a signature and item
        // 1 shows the current one.
        dialogOpcion = 0;
        final CharSequence[] items = {"Agregar Firma", "Ver Firma"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialogOpcion = item;
            }
        });

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                switch (dialogOpcion) {
                    case 0:
                        setSignature();
                        dialog.dismiss();
                        break;
                    case 1:
                        showSignature();
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Agregar firma de documento
     */
    private void setSignature() {
        // A new signature always replaces the old one, because the list is cleared before the
        // bitmap from CustomDialogSix is added.
        final CustomDialogSix dialog = new CustomDialogSix(this);
        dialog.setTitle("Firma");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok6);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }

    /**
     * Dialogo auxiliar para mostrar las imagenes adjuntas de una Recepcion de Productos
     */
    private void showImages() {
        // Passes the image list itself, so this dialog shows whatever has been captured up to now.
        CustomDialogFive dialog = new CustomDialogFive(this, image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }

    /**
     * Dialogo auxiliar para mostrar la firma adjunta de una Recepcion de Productos
     */
    private void showSignature() {
        // Uses the same viewer as the images, with the list that holds the signature.
        CustomDialogFive dialog = new CustomDialogFive(this, signature);
        dialog.setTitle("Firma");
        dialog.show();
    }

    /**
     * Genera la lista de productos a recibir de acuerdo a la orden seleccionada
     */
    private class populateListViewOnBackground extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and only builds data. Views are touched later, in
            // onPostExecute.
            productos = new ArrayList<>();
            ArrayList<DbRecord> records;

            // "ORC" loads rows through productosParaRecibir, and any other type loads them through
            // productosParaAlmacenar, both using orcTransacid.
            if (orcTipodoc.equals("ORC")) {
                records = dataManager.select(StringManager.productosParaRecibir(orcTransacid), false);
            } else {
                records = dataManager.select(StringManager.productosParaAlmacenar(orcTransacid), false);
            }

            // Each DbRecord becomes one ProductoEntrada, so the rows keep the order in which the
            // query returned them.
            for (DbRecord record : records) {
                productos.add(new Structures.ProductoEntrada(record));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, which is where the ListView can be found and bound.
            productosListView = findViewById(R.id.listProductos);

            // The adapter is built only once, around the list just loaded, together with the
            // user's getValidarLote value.
            if (productosArrayAdapter == null) {
                productosArrayAdapter = new ProductosAlmacenarAdapter(getLayoutInflater(), productos, 2, currentUser.getValidarLote());
            }

            productosListView.setAdapter(productosArrayAdapter);
            productosArrayAdapter.notifyDataSetChanged();// use in case the data changes, to tell your Activity to update the displayed values.
            // Tapping a row opens the receive actions for that position.
            productosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupActions(position);
                }
            });
        }
    }

    /**
     * Permite realizar el proceso de finalizar la recepcion de productos de acuerdo a la orden seleccionada
     */
    private class finishEntryProcess extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String msj = "";

            // Las transferencias entre almacenes no admiten recepcion parcial
            if (productosArrayAdapter.getCantidadTotal() == productosArrayAdapter.getAlmacenadoTotal() || !orcTipodoc.equals("TRP")) {

                try {
                    // When getRequiereFirma is true, at least one signature is needed. Otherwise
                    // the code goes straight to the message at the end.
                    if ((currentUser.getRequiereFirma() && signature.size() > 0) || !currentUser.getRequiereFirma()) {
                        if (orcTipodoc.equals("ORC")) {
                            int userid = currentUser.getId();
                            String concepto = currentUser.getConceptoEntrada();
                            String enpType = currentUser.getTipoEntrada();
                            String codalm = currentUser.getAlmacenTrabajo();

                            // The first record's TRANSACID identifies the new document. An empty
                            // result or a TRANSACID of 0 aborts before any detail is written.
                            ArrayList<DbRecord> records = dataManager.select(StringManager.crearDocumentoEntradaProductos(userid, orcNumdoc, codalm, notas, concepto, enpType), false);

                            if (records.size() == 0) {
                                throw new Exception("Ha ocurrido un error durante la creacion de la ENP");
                            }

                            int enpid = records.get(0).getInteger("TRANSACID");

                            if (enpid == 0) {
                                throw new Exception("Ha ocurrido un error durante la creacion de la ENP");
                            }

                            // Detail rows are sent one at a time with getDtransacid and
                            // almacenado. A missing or zero CONFIRM throws, so the apply step
                            // below is never reached.
                            for (int i = 0; i < productosArrayAdapter.getCount(); i++) {
                                if (productosArrayAdapter.getItem(i).getCantidadx() > productosArrayAdapter.getItem(i).getAlmacenado()) {
                                    records = dataManager.select(StringManager.crearDetalleEntradaProductos(enpid, productosArrayAdapter.getItem(i).getDtransacid(), productosArrayAdapter.getItem(i).getAlmacenado()), false);

                                    if (records.size() == 0) {
                                        throw new Exception("Ha ocurrido un error al colocar los detalles de la ENP");
                                    }

                                    int detId = records.get(0).getInteger("CONFIRM");

                                    if (detId == 0) {
                                        throw new Exception("Ha ocurrido un error al colocar los detalles de la ENP");
                                    }
                                }
                            }


                            // The document is applied only after every detail row has been
                            // accepted. Any CONFIRM other than "OK" is thrown with its text, and
                            // an empty result throws when get(0) is called.
                            records = dataManager.select(StringManager.aplicarDocumentoEntradaProductos(enpid), false);
                            String error = records.get(0).getString("CONFIRM");
                            if (!error.equals("OK")) {
                                throw new Exception(error);
                            }

                            // The document is already applied when this message is set. If an
                            // image or signature upload fails after this, the catch adds the error
                            // and closes the screen, as the applied document stays in place.
                            msj = "Proceso Finalizado Exitosamente";

                            // Images are uploaded in capture order, and the first one that fails
                            // stops the rest.
                            for (int i = 0; i < image.size(); i++) {
                                if (!dataManager.insertBlob(StringManager.agregarExtra(), enpid, "IMAGEN", Functions.bitmapToBlob(image.get(i)), false)) {
                                    throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                                }
                            }

                            // Only the signature at index 0 is uploaded, which is the only one
                            // setSignature keeps.
                            if (signature.size() > 0) {
                                if (!dataManager.insertBlob(StringManager.agregarExtra(), enpid, "FIRMA", Functions.bitmapToBlob(signature.get(0)), false)) {
                                    throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                                }
                            }
                        } else if (orcTipodoc.equals("TRP")) {
                            int userid = currentUser.getId();
                            String codalm = currentUser.getAlmacenTrabajo();

                            ArrayList<DbRecord> records = dataManager.select(StringManager.crearDocumentoRecepcionProductos(userid, orcNumdoc, codalm, notas), false);

                            if (records.size() == 0) {
                                throw new Exception("Ha ocurrido un error durante la creacion de la RTP");
                            }

                            // A missing or zero TRANSACID aborts before anything is applied.
                            int rtpid = records.get(0).getInteger("TRANSACID");

                            if (rtpid == 0) {
                                throw new Exception("Ha ocurrido un error durante la creacion de la RTP");
                            }

                            // Applying is the step that commits the document. After it, msj is set
                            // and only the attachment uploads remain.
                            records = dataManager.select(StringManager.aplicarDocumentoRecepcionProductos(rtpid), false);
                            String error = records.get(0).getString("CONFIRM");

                            if (!error.equals("OK")) {
                                throw new Exception(error);
                            }

                            msj = "Proceso Finalizado Exitosamente";

                            // Attachments are keyed by rtpid here, in the same order and with the
                            // same single signature as in the "ORC" branch.
                            for (int i = 0; i < image.size(); i++) {
                                if (!dataManager.insertBlob(StringManager.agregarExtra(), rtpid, "IMAGEN", Functions.bitmapToBlob(image.get(i)), false)) {
                                    throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                                }
                            }

                            if (signature.size() > 0) {
                                if (!dataManager.insertBlob(StringManager.agregarExtra(), rtpid, "FIRMA", Functions.bitmapToBlob(signature.get(0)), false)) {
                                    throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                                }
                            }
                        }

                        // This is reached only when no exception was thrown. The activity also
                        // closes in the catch once the document is applied. onPostExecute still
                        // shows the message through mActivity.
                        finish();
                    } else {
                        // No document is created, the screen stays open, and the user can add a
                        // signature and finish again.
                        msj = "Se requiere de una firma para finalizar este proceso";
                    }

                } catch (Exception e) {
                    // Once applied, the document stands: the screen closes so that finishing
                    // again can't apply it twice, and the message keeps the success before the
                    // error.
                    if (!msj.equals("")) {
                        finish();
                        msj += ". ";
                    }
                    // e.toString() adds the exception class, so a failed image upload after the
                    // apply step gives "Proceso Finalizado Exitosamente. Error:
                    // java.lang.Exception: Ha ocurrido un error durante el almacenamiento de la
                    // imagen".
                    msj += "Error: " + e.toString();
                }
            } else {
                // Nothing is sent, and the screen stays open so that the quantities can be
                // corrected.
                msj = "Error: no se permiten recepcion parciales de transferencias entre almacen";
            }

            // When orcTipodoc is neither "ORC" nor "TRP" and the signature rule passes, no branch
            // runs, msj stays empty, and the activity still finishes.
            return msj;
        }

        @Override
        protected void onPostExecute(String msj) {
            super.onPostExecute(msj);
            // Runs on the UI thread with whatever message doInBackground built, whether it reports
            // success, a failure or both.
            Functions.showMessage(mActivity, msj);
        }
    }

}

/*
 * Runs a pre-dispatch screen for one request. It loads the request's products in the background
 * and lets the user assign picked quantities from source locations to each product, choosing
 * batches too when the user's lot validation is on. At the end it writes a pre-dispatch document
 * from those picks. Picks collect in productosUbicados through the chain popupActions,
 * selectLocation, optionally selectBatch, selectQuantity and pickProduct, and each pick refreshes
 * that row's stored amount in the adapter. Notes, camera images and a signature are held in fields
 * and sent only by finishPreOutletProcess, which creates the header, adds each pick as a detail,
 * applies the document and then uploads the attachments. The single-choice dialogs all share
 * dialogOpcion, and each one resets it to 0 before it is shown.
 */
package com.norvevo.inventoryapp;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norvevo.inventoryapp.adapters.ProductosAlmacenarAdapter;
import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.Structures;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.AprDetail;
import com.norvevo.inventoryapp.helpers.AprProduct;
import com.norvevo.inventoryapp.helpers.CaptureActivityPortrait;
import com.norvevo.inventoryapp.helpers.CustomDialogFive;
import com.norvevo.inventoryapp.helpers.CustomDialogFour;
import com.norvevo.inventoryapp.helpers.CustomDialogSix;
import com.norvevo.inventoryapp.helpers.CustomDialogThree;
import com.norvevo.inventoryapp.helpers.CustomDialogTwo;
import com.norvevo.inventoryapp.helpers.Functions;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class PreOutletsActivity extends AppCompatActivity {

    private Activity mActivity;
    private ListView productosListView;
    private EditText txtScan;
    /**
     * Rows loaded for the request. Each background load replaces this list, but the adapter is
     * built with it only on the first load.
     */
    private ArrayList<Structures.ProductoEntrada> productos;
    private ProductosAlmacenarAdapter productosArrayAdapter;
    /**
     * Every pick made on this screen. Its total chooses the finish prompt, and its detail list is
     * what gets written as the document lines.
     */
    private AprDetail productosUbicados;
    private DataManager dataManager;
    private Usuarios currentUser;
    /**
     * Selected index shared by every single-choice dialog here. Each dialog resets it to 0 to
     * match its preselected first item, and the item click listener overwrites it.
     */
    private int dialogOpcion;
    /**
     * Request fields read from the intent. spdTransacid defaults to 0 when the extra is absent,
     * and that skips loading the product list.
     */
    private int spdTransacid;
    private String spdNumdoc;
    private String spdTipo;
    private String spdAlmorg;
    private String spdAlmdes;
    /**
     * Free-text notes sent with the document header; they start empty.
     */
    private String notas;
    /**
     * Camera thumbnails, in capture order, uploaded only after the document is applied.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds at most one bitmap, because setSignature clears the list before adding, and only index
     * 0 is uploaded.
     */
    private ArrayList<Bitmap> signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_outlets);

        //Inicializar variables.
        notas = "";
        image = new ArrayList<>();
        signature = new ArrayList<>();
        productosUbicados = new AprDetail();
        spdTransacid = getIntent().getIntExtra("SOLICITUD_TRANSACID", 0);
        spdNumdoc = getIntent().getStringExtra("SOLICITUD_NUMERO");
        spdTipo = getIntent().getStringExtra("SOLICITUD_TIPO");
        spdAlmorg = getIntent().getStringExtra("SOLICITUD_ALMORG");
        spdAlmdes = getIntent().getStringExtra("SOLICITUD_ALMDES");
        // Precondition: the intent must carry a CREDENTIALS bundle holding USER and DATA.
        // Otherwise getBundleExtra returns null and the chained getSerializable throws
        // NullPointerException.
        currentUser = (Usuarios)getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager)getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");
        mActivity = this;
        // Without a positive id no list loads and the adapter stays null, so finishPreOutlet then
        // does nothing.
        if (spdTransacid > 0){
            new populateListViewOnBackground().execute();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Functions.getTitle(this, 2));
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pre_outlets_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id is handled and consumed here; any other id falls through to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_finishStorage) {
            finishPreOutlet();
            return true;
        } else if (id == R.id.action_cancelStorage) {
            closeActivity();
            return true;
        } else if (id == R.id.action_showResume) {
            showResults(-1);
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
        // Back goes through the same confirmation as the cancel menu item instead of closing at
        // once, so one press cannot throw away the picks.
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture started from manageImages; any other code is
        // treated as a barcode scan result.
        if (requestCode == 1){
            //Solo agregar la imagen si la captura no fue cancelada.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                // Without an output uri, ACTION_IMAGE_CAPTURE returns a small thumbnail bitmap
                // under the data extra, and that thumbnail is what gets kept and later uploaded.
                image.add((Bitmap)extras.get("data"));
            }
        }
        else {
            // parseActivityResult returns null when the request code doesn't belong to the
            // scanner, which leads to the message below.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanningResult != null)
                //Establecer el valor del scaneo.
                txtScan.setText(scanningResult.getContents());
            else
                Functions.showMessage(mActivity, "No se han recibido datos del scanner");
        }
    }

    /**
     * Queries the request's products off the UI thread, then binds them to the list and wires row
     * taps on the UI thread.
     */
    private class populateListViewOnBackground extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            productos = new ArrayList<Structures.ProductoEntrada>();

            // Each row becomes one list entry in query order. A row's position is the itemIndex
            // that every later pick call uses.
            ArrayList<DbRecord> records = dataManager.select(StringManager.productosParaAlmacenarConParcialidad(spdTransacid), false);
            for (DbRecord record : records){
                productos.add(new Structures.ProductoEntrada(record));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            productosListView = findViewById(R.id.listProductosDespachar);

            // The adapter is built only on the first completion, so finishPreOutlet can test it
            // against null to know loading has finished.
            if (productosArrayAdapter == null)
                productosArrayAdapter = new ProductosAlmacenarAdapter(getLayoutInflater(), productos, 1, currentUser.getValidarLote());

            productosListView.setAdapter(productosArrayAdapter);
            productosArrayAdapter.notifyDataSetChanged();

            // Tapping a row opens the actions dialog for that row's position.
            productosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    //Evento seleccionar producto. (Mostrar acciones)
                    popupActions(position);
                }
            });
        }
    }

    /**
     * Offers three actions for one row and runs the chosen one on confirm; cancelling changes
     * nothing.
     */
    private void popupActions(final int itemIndex){
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[] {"Ubicacion de Origen", "Ver Asignaciones", "Limpiar"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogOpcion = i;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (dialogOpcion){
                    case 0 : {
                        selectLocation(itemIndex);
                        break;
                    }
                    case 1 : {
                        showResults(itemIndex);
                        break;
                    }
                    case 2 : {
                        // Calls cleanItem for the row, then rereads the row's count through
                        // getItemCount so the row shows what productosUbicados now holds.
                        productosUbicados.cleanItem(itemIndex);
                        productosArrayAdapter.getItem(itemIndex).setAlmacenado(productosUbicados.getItemCount(itemIndex));
                        productosArrayAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks before finishing. Nothing picked or attached is saved on this path.
     */
    private void closeActivity(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PreOutletsActivity.this);
        builder.setTitle("Pre-Despachos");
        builder.setMessage("¿Esta seguro que desea cancelar este proceso?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Does nothing until the list has loaded. For example, 10 requested against 7 picked chooses
     * the partial-finish wording, and in either case yes runs the same process.
     */
    private void finishPreOutlet(){
        if (productosArrayAdapter == null)
            return;
        String mensaje;
        if (productosArrayAdapter.getCantidadTotal() == productosUbicados.getTotal())
            mensaje = "¿Desea finalizar este proceso?";
        else
            mensaje = "Existentes productos pendientes de asignar ubicacion ¿Desea finalizar de manera parcial?";

        AlertDialog.Builder builder = new AlertDialog.Builder(PreOutletsActivity.this);
        builder.setTitle("Pre-Despachos");
        builder.setMessage(mensaje);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new finishPreOutletProcess().execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Writes the document in steps that must each succeed: header, one detail per pick, apply,
     * then attachments. The resulting text is shown on the UI thread.
     */
    private class finishPreOutletProcess extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String msj = "";
            // With no picks nothing is sent, and only the error text is returned.
            if (productosUbicados.getTotal() > 0){
                try {
                    int userid = currentUser.getId();
                    ArrayList<DbRecord> records = dataManager.select(StringManager.crearDocumentoPreDespacho(userid, spdAlmorg, spdTipo, spdNumdoc, notas), false);

                    // The header query must return a row with a non-zero TRANSACID. That id links
                    // every detail, the apply call and the attachments.
                    if (records.size() == 0)
                        throw new Exception("Ha ocurrido un error durante la creacion del PPR");

                    int pdpid = records.get(0).getInteger("TRANSACID");
                    if (pdpid == 0)
                        throw new Exception("Ha ocurrido un error durante la creacion del PPR");

                    // Each pick becomes its own detail, even when several share a product. Two
                    // picks of one product from two locations therefore give two lines.
                    for (int i = 0; i < productosUbicados.getDetail().size(); i++){
                        AprProduct det = productosUbicados.getDetail().get(i);
                        records = dataManager.select(StringManager.crearDetallePreDespacho(pdpid, det.getProducto(), det.getCantidad(), det.getUbicacion(), det.getFactor(), det.getMedida(), det.getLote(), det.getDtransidasoc()), false);
                        if (records.size() == 0)
                            throw new Exception("Ha ocurrido un error al colocar los detalles del PPR");

                        int detId = records.get(0).getInteger("DTRANSACID");
                        if (detId == 0)
                            throw new Exception("Ha ocurrido un error al colocar los detalles del PPR");
                    }

                    // Apply succeeds only when the first row's CONFIRM is exactly 1; an empty
                    // result counts as failure.
                    ArrayList<DbRecord> confirmRecords = dataManager.select(StringManager.aplicarDocumentoPreDespacho(pdpid), false);

                    if (confirmRecords.size() <= 0 || confirmRecords.get(0).getInteger("CONFIRM") != 1)
                        throw new Exception("Ha ocurrido un error durante la aplicacion del PPR");

                    // Set only after apply, so a non-empty msj inside the catch is the marker that
                    // the document already exists.
                    msj = "Proceso Finalizado Exitosamente";

                    // Attachments go under the new id: each image as IMAGEN and the signature as
                    // FIRMA. The first failed upload throws and skips the rest.
                    for (int i = 0; i < image.size(); i++){
                        if (!dataManager.insertBlob(StringManager.agregarExtra(), pdpid, "IMAGEN", Functions.bitmapToBlob(image.get(i)), false))
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                    }
                    if (signature.size() > 0){
                        if (!dataManager.insertBlob(StringManager.agregarExtra(), pdpid, "FIRMA", Functions.bitmapToBlob(signature.get(0)), false))
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                    }
                    finish();
                }
                catch (Exception e){
                    // Once applied, the PPR stands: the screen closes so that it isn't applied twice
                    if (!msj.equals("")){
                        finish();
                        msj += ". ";
                    }
                    // For example, a failed image upload after apply yields "Proceso Finalizado
                    // Exitosamente. Error: java.lang.Exception: Ha ocurrido un error durante el
                    // almacenamiento de la imagen". A failure before apply yields only the Error
                    // part, and the screen stays open.
                    msj += "Error: " + e.toString();
                }
            }
            else
                msj = "Error: no se ha asignado la ubicacion de ningun producto.";
            return msj;
        }

        @Override
        protected void onPostExecute(String msj) {
            super.onPostExecute(msj);
            // Shown whether the process succeeded, failed partway or was never started.
            Functions.showMessage(mActivity, msj);
        }
    }

    /**
     * Lists the locations in the user's working warehouse that hold the row's product, each with
     * the amount still free to pick there. On confirm it goes to batch choice when lot validation
     * is on, else straight to the quantity dialog.
     */
    private void selectLocation(final int itemIndex){
        dialogOpcion = 0;
        final Structures.ProductoEntrada ps = productosArrayAdapter.getItem(itemIndex);
        final ArrayList<DbRecord> records = dataManager.select(StringManager.getAvailableLocations(currentUser.getAlmacenTrabajo(), ps.getCodpro()), true);
        if (records.size() > 0){
            String[] opciones = new String[records.size()];
            for (int i = 0; i < records.size(); i++){
                // Free amount is the location stock divided by the row's factor, minus what this
                // row already picked there. For example, CANTIDAD 24, factor 12 and 1 already
                // picked give 24 / 12 - 1 = 1.0.
                double cant = (records.get(i).getDouble("CANTIDAD") / ps.getFactor()) - productosUbicados.getTotal(itemIndex, records.get(i).getString("UBICACION"));
                opciones[i] = records.get(i).getString("UBICACION") + " x " + cant;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Seleccionar Ubicacion Origen");
            builder.setSingleChoiceItems(opciones, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogOpcion = i;
                }
            });
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (currentUser.getValidarLote())
                        selectBatch(itemIndex, records.get(dialogOpcion).getString("UBICACION"));
                    else{
                        // Recomputed from the chosen record, so the limit passed on matches the
                        // figure shown in the list.
                        double cant = (records.get(dialogOpcion).getDouble("CANTIDAD") / ps.getFactor()) - productosUbicados.getTotal(itemIndex, records.get(dialogOpcion).getString("UBICACION"));
                        selectQuantity(itemIndex, records.get(dialogOpcion).getString("UBICACION"), cant, "");
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
            Functions.showMessage(mActivity, "Error validando las ubicaciones disponibles");
    }

    /**
     * Follows the same pattern as selectLocation, but over the batches at one location; the chosen
     * batch code is passed on as the lot.
     */
    private void selectBatch(final int itemIndex, final String ubicacion){
        dialogOpcion = 0;
        final Structures.ProductoEntrada ps = productosArrayAdapter.getItem(itemIndex);
        final ArrayList<DbRecord> records = dataManager.select(StringManager.getAvailableBatchsInLocation(currentUser.getAlmacenTrabajo(), ps.getCodpro(), ubicacion), true);
        if (records.size() > 0){
            String[] opciones = new String[records.size()];
            for (int i = 0; i < records.size(); i++){
                // Unlike the location list, batch stock is not divided by the factor. The free
                // amount is CANTIDAD minus this row's picks at that location and batch, so 5 minus
                // 2 gives 3.0.
                double cant = records.get(i).getDouble("CANTIDAD") - productosUbicados.getTotal(itemIndex, ubicacion, records.get(i).getString("CODIGO_LOTE"));
                opciones[i] = records.get(i).getString("CODIGO_LOTE") + " x " + cant;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Seleccionar Lote");
            builder.setSingleChoiceItems(opciones, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogOpcion = i;
                }
            });
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The amount is recomputed from the chosen record, taking the location from
                    // its UBICACION field. The pick itself uses the ubicacion argument and the
                    // record's CODIGO_LOTE.
                    double cant = records.get(dialogOpcion).getDouble("CANTIDAD") - productosUbicados.getTotal(itemIndex, records.get(dialogOpcion).getString("UBICACION"), records.get(dialogOpcion).getString("CODIGO_LOTE"));
                    selectQuantity(itemIndex, ubicacion, cant, records.get(dialogOpcion).getString("CODIGO_LOTE"));
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else
            Functions.showMessage(mActivity, "Error validando los lotes disponibles");
    }

    /**
     * Asks for a quantity and accepts it only if it fits both the free stock passed in as
     * existencia and what the row still lacks. On any rejection the dialog stays open for another
     * try.
     */
    private void selectQuantity(final int itemIndex, final String ubicacion, final Double existencia, final String lote){
        final Structures.ProductoEntrada ps = productosArrayAdapter.getItem(itemIndex);
        final CustomDialogTwo dialog = new CustomDialogTwo(PreOutletsActivity.this, "Cantidad");
        dialog.setTitle("Cantidad");
        dialog.show();

        Button yes =(Button)dialog.findViewById(R.id.btn_ok2);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dialog.getValue().equals("")){
                    Double cantidad = Functions.cantidad(mActivity, dialog.getValue());
                    // When Functions.cantidad returns null, the click ends here and the dialog
                    // stays open.
                    if (cantidad == null)
                        return;
                    // For example, with cantidadx 10, almacenado 4 and existencia 8, entering 7
                    // passes the stock check (8 >= 7) but fails the remaining check (7 > 6), so
                    // the "Solo quedan" message reports 6. Entering 6 is accepted.
                    if (existencia >= cantidad){
                        if (cantidad <= (ps.getCantidadx() - ps.getAlmacenado())){
                            pickProduct(itemIndex, ubicacion, cantidad, lote);
                            dialog.dismiss();
                        }
                        else
                            Functions.showMessage(mActivity, "Solo quedan " + String.valueOf(ps.getCantidadx() - ps.getAlmacenado()) + " unidades de este producto pendientes de seleccionar su ubicacion de picking");
                    }
                    else
                        Functions.showMessage(mActivity, "Solo hay " + String.valueOf(existencia) + " existencias de este producto en esta ubicacion");
                }
                else
                    Functions.showMessage(mActivity, "Debe colocar la cantidad");
            }
        });

        Button cancel =(Button)dialog.findViewById(R.id.btn_cancel2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Records one pick together with its row index, the same index the per-row calls on
     * productosUbicados take. It then refreshes the row's stored amount and redraws the list.
     */
    private void pickProduct(final int itemIndex, final String ubicacion, final Double cantidad, final String lote){
        Structures.ProductoEntrada ps = productosArrayAdapter.getItem(itemIndex);
        AprProduct product = new AprProduct(itemIndex, ps.getCodpro(), ps.getDescripcion(), cantidad, ubicacion, ps.getFactor(), ps.getMedida(), lote, ps.getDtransacid());
        // The entry stays only in memory until finishPreOutletProcess writes it.
        productosUbicados.getDetail().add(product);
        productosArrayAdapter.getItem(itemIndex).setAlmacenado(productosUbicados.getItemCount(itemIndex));
        productosArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Index -1 from the menu shows every pick; a row index shows only that row's picks through
     * getItemsByProductIndex.
     */
    private void showResults(int index){
        AprDetail det;
        if (index >= 0)
            det = productosUbicados.getItemsByProductIndex(index);
        else
            det = productosUbicados;

        CustomDialogThree dialog = new CustomDialogThree(PreOutletsActivity.this, det);
        dialog.setTitle("Productos Tomados");
        dialog.show();
    }

    /**
     * Opens the portrait barcode scanner when the camera permission is already granted; otherwise
     * it requests the permission and does not scan. Returns true in both cases.
     */
    private boolean scanBarCode(){
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setOrientationLocked(true);
            scanIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
            scanIntegrator.initiateScan();
        }
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 42);
        return true;
    }

    /**
     * Edits the notes sent with the header. A blank entry keeps the previous notes, so notes
     * cannot be cleared this way.
     */
    private void setNotas(){
        final CustomDialogFour dialog = new CustomDialogFour(PreOutletsActivity.this);
        dialog.setTitle("Notas");
        dialog.show();

        Button yes =(Button)dialog.findViewById(R.id.btn_ok4);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dialog.getValue().equals(""))
                    notas = dialog.getValue();
                dialog.dismiss();
            }
        });
        // Pre-filled with the current notes, so reopening the dialog edits them rather than
        // starting over.
        EditText input = dialog.findViewById(R.id.txtDialogNota);
        input.setText(notas);
    }

    private  void manageImages(){
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(PreOutletsActivity.this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[] {"Agregar Imagen", "Ver Imagenes"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogOpcion = i;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (dialogOpcion){
                    case 0 : {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // onActivityResult matches this request code 1 to add the captured
                        // thumbnail.
                        startActivityForResult(intent, 1);
                        dialogInterface.dismiss();
                        break;
                    }
                    case 1 : {
                        showImages();
                        dialogInterface.dismiss();
                        break;
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same two-choice dialog as manageImages, but for the signature.
     */
    public void manageSignature(){
        dialogOpcion = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(PreOutletsActivity.this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(new String[] {"Agregar Firma", "Ver Firma"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogOpcion = i;
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (dialogOpcion){
                    case 0 : {
                        setSignature();
                        dialogInterface.dismiss();
                        break;
                    }
                    case 1 : {
                        showSignature();
                        dialogInterface.dismiss();
                        break;
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only the confirm button changes the stored signature, replacing any earlier one with the
     * drawing from the dialog.
     */
    private void setSignature(){
        final CustomDialogSix dialog = new CustomDialogSix(PreOutletsActivity.this);
        dialog.setTitle("Firma");
        dialog.show();

        Button yes =(Button)dialog.findViewById(R.id.btn_ok6);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes the image list held by this activity straight to the viewer dialog.
     */
    private void showImages(){
        CustomDialogFive dialog = new CustomDialogFive(PreOutletsActivity.this, image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }

    /**
     * Reuses the image viewer for the signature list.
     */
    private void showSignature(){
        CustomDialogFive dialog = new CustomDialogFive(PreOutletsActivity.this, signature);
        dialog.setTitle("Firma");
        dialog.show();
    }
}

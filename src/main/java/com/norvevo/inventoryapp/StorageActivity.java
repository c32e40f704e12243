/*
 * Lets a user assign warehouse locations to the products of one incoming document, then posts
 * those assignments to the database as a storage document. onCreate reads the transaction id,
 * document type and number, user and DataManager from the launching intent, and a background task
 * loads the products into the list. Tapping a row opens popupActions: assigning a location
 * (storageProduct) appends an AprProduct to productosUbicados and refreshes the row's stored
 * count. Notes, camera images and one signature are kept in fields until finishStoraging confirms
 * and finishStorageProcess creates, fills and applies the document, then uploads the extras.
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
import com.norvevo.inventoryapp.helpers.CustomDialogOne;
import com.norvevo.inventoryapp.helpers.CustomDialogSix;
import com.norvevo.inventoryapp.helpers.CustomDialogThree;
import com.norvevo.inventoryapp.helpers.Functions;
import com.norvevo.inventoryapp.helpers.Pareja;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

public class StorageActivity extends AppCompatActivity {

    /**
     * Stays null until populateListViewOnBackground finishes, which is why finishStoraging returns
     * early while it is null.
     */
    private ProductosAlmacenarAdapter productosArrayAdapter;

    private ListView productosListView;

    /**
     * Rebuilt on the background thread in doInBackground and handed to the adapter in
     * onPostExecute on the UI thread.
     */
    private ArrayList<Structures.ProductoEntrada> productos;

    /**
     * Every location assignment made on this screen, keyed by list position.
     * getItemCount(itemIndex) gives a row's stored count, and getTotal is compared with the
     * adapter's getCantidadTotal before finishing.
     */
    private AprDetail productosUbicados;

    /**
     * Read with a default of 0 when the extra is missing. The product list is only loaded for a
     * positive id.
     */
    private int enpTransacid;
    /**
     * Joined with enpNumdoc as "tipo-numero" to reference the source document when the storage
     * document is created.
     */
    private String enpTipodoc;
    private String enpNumdoc;
    private Usuarios currentUser;
    private DataManager dataManager;
    /**
     * Starts empty and is only replaced by non-empty text in setNotas. It is sent with the
     * document header.
     */
    private String notas;

    /**
     * Camera thumbnails appended in onActivityResult. Each one is uploaded as an IMAGEN blob after
     * the document is applied.
     */
    private ArrayList<Bitmap> image;
    /**
     * Holds at most one bitmap, because setSignature clears the list before adding. Only element 0
     * is uploaded, as FIRMA.
     */
    private ArrayList<Bitmap> signature;

    /**
     * Choice in whichever single-choice dialog is open. It is reset to 0 before each dialog to
     * match the preselected item, so pressing OK without touching the list runs the first action.
     */
    private int dialogOpcion;
    private Activity mActivity;
    /**
     * Location field of the most recent storageProduct dialog. onActivityResult writes scanned
     * codes here, and storageProduct is the only place a scan is started.
     */
    private EditText txtScan;

    /**
     * Handed to CustomDialogOne and read back on OK: first is the location text, second the
     * quantity text.
     */
    Pareja ubicacion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        notas="";
        image = new ArrayList<>();
        signature = new ArrayList<>();
        productosUbicados = new AprDetail();
        // A missing extra yields 0, which leaves the adapter null. The list then stays empty and
        // the finish action does nothing.
        enpTransacid = getIntent().getIntExtra("ENTRADA_TRANSACID",0);
        enpNumdoc = getIntent().getStringExtra("ENTRADA_NUMERO");
        enpTipodoc = getIntent().getStringExtra("ENTRADA_TIPODOC");
        // The CREDENTIALS bundle carries both the user and the DataManager as Serializable values
        // under different keys.
        currentUser = (Usuarios) getIntent().getBundleExtra("CREDENTIALS").getSerializable("USER");
        dataManager = (DataManager)getIntent().getBundleExtra("CREDENTIALS").getSerializable("DATA");
        mActivity = this;

        // Loading goes through a background task so the database query doesn't run on the UI
        // thread.
        if(enpTransacid > 0) {
            new populateListViewOnBackground().execute();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Functions.getTitle(this, 1));
        setSupportActionBar(toolbar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_storage_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_finishStorage) {
            finishStoraging();
            return true;
        }else if(id == R.id.action_cancelStorage){
            closeActivity();
            return true;
        }else if(id == R.id.action_showResume){
            // A negative index makes showResults show every assignment instead of one product's.
            showResults(-1);
            return true;
        }else if(id == R.id.action_addNotes){
            setNotas();
            return true;
        }else if(id == R.id.action_addImage){
            manageImages();
            return true;
        }else if(id == R.id.action_addSignature){
            manageSignature();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel action instead of closing straight
        // away.
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture started from manageImages. Every other code is
        // treated as a scanner result.
        if (requestCode == 1){
            // A cancelled capture returns no data
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail bitmap in
                // the "data" extra.
                image.add((Bitmap) extras.get("data"));
            }
        }else {
            // parseActivityResult returns null when the result does not come from a scan, which
            // leads to the "no data" message.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanningResult != null) {
                //we have a result
                txtScan.setText(scanningResult.getContents());
            } else {
                Functions.showMessage(mActivity, "No se han recibido datos del scanner");
            }
        }
    }

    /**
     * itemIndex is the row position. The same index keys the row's entries in productosUbicados.
     */
    private void popupActions(final int itemIndex){

        // Reset so the stored choice matches the item preselected by setSingleChoiceItems.
        dialogOpcion=0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(
                                        new String[]{
                                                     "Asignar Ubicacion",
                                                     "Ver Asignaciones",
                                                     "Limpiar"
                                                    },
                                        0,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialogOpcion = which;
                                            }
                                        }
                                    );
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (dialogOpcion){

                            case 0:
                                // Opens the location dialog for this row. The actions dialog is
                                // dismissed right away so only the new dialog remains.
                                storageProduct(itemIndex);
                                dialog.dismiss();
                                break;
                            case 1:
                                showResults(itemIndex);
                                break;
                            case 2:
                                // After the row's assignments are removed, its stored count is
                                // recomputed from whatever productosUbicados still holds for that
                                // index, instead of being set directly, and the list is redrawn.
                                productosUbicados.cleanItem(itemIndex);
                                productosArrayAdapter.getItem(itemIndex).setAlmacenado(productosUbicados.getItemCount(itemIndex));
                                productosArrayAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Closing discards the assignments, notes, images and signature, since they live only in this
     * activity's fields.
     */
    private void closeActivity(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Almacenaje");
        builder.setMessage("¿Esta seguro que desea cancelar este proceso?");
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void finishStoraging(){
        // A null adapter means no list was loaded, so there is nothing to finish.
        if(productosArrayAdapter == null){
            return;
        }
        String mensaje;
        // Only the confirmation wording depends on whether everything was placed. For example, a
        // list totalling 10 with 6 assigned shows the partial message, but Yes runs the same task
        // either way.
        if(productosArrayAdapter.getCantidadTotal() == productosUbicados.getTotal()){
            mensaje="¿Desea finalizar este proceso?";
        }else{
            mensaje="Existentes productos pendientes de asignar ubicacion ¿Desea finalizar de manera parcial?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Almacenaje");
        builder.setMessage(mensaje);
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Database work runs in finishStorageProcess, off the UI thread.
                        new finishStorageProcess().execute();
                    }
        });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void storageProduct(final int itemIndex){

        // A fresh Pareja per dialog keeps values from an earlier assignment from carrying over.
        ubicacion = new Pareja("", "");
        final CustomDialogOne dialog = new CustomDialogOne(StorageActivity.this, ubicacion);
        dialog.setTitle("Ubicar Producto");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Structures.ProductoEntrada pe = productosArrayAdapter.getItem(itemIndex);
                // Functions.cantidad returns null for quantity text it won't accept. The dialog
                // then stays open so the user can correct it.
                Double cantidad = Functions.cantidad(mActivity, ubicacion.getSecond().toString());
                if (cantidad == null)
                    return;

                // The product code, description, factor, unit, lot and dtransacid are copied from
                // the row, and the quantity and location come from the dialog. itemIndex ties the
                // entry back to the row.
                AprProduct product = new AprProduct(itemIndex, pe.getCodpro(),
                                                               pe.getDescripcion(),
                                                               cantidad,
                                                               ubicacion.getFirst().toString(),
                                                               pe.getFactor(),
                                                               pe.getMedida(),
                                                               pe.getLote(),
                                                               pe.getDtransacid());

                // Appending allows several assignments per row, for example 4 units to one
                // location and 6 to another.
                productosUbicados.getDetail().add(product);
                // The row's stored count is recomputed from all its assignments, so the next
                // dialog's prefill reflects the new remainder.
                productosArrayAdapter.getItem(itemIndex).setAlmacenado(productosUbicados.getItemCount(itemIndex));
                productosArrayAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // Pointing txtScan at this dialog's location field makes a scan result from
        // onActivityResult land in the dialog that started it.
        txtScan = dialog.findViewById(R.id.txtDialogUbicacion);

        txtScan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // scanBarCode always returns true, so the long press is consumed and no other
                // long-click handling follows.
                return scanBarCode();
            }
        });

        EditText cantidad = dialog.findViewById(R.id.txtDialogCantidad);
        // Prefilled with the remaining quantity, cantidadx minus almacenado. For example, 10
        // expected with 4 stored gives 6.
        cantidad.setText(String.valueOf(productosArrayAdapter.getItem(itemIndex).getCantidadx() - productosArrayAdapter.getItem(itemIndex).getAlmacenado()));

        // This local shadows the ubicacion field and is the same view as txtScan. It is prefilled
        // with the product's default location ubidef.
        EditText ubicacion = dialog.findViewById(R.id.txtDialogUbicacion);
        ubicacion.setText(productosArrayAdapter.getItem(itemIndex).getUbidef());

    }

    private void showResults(int index){

        AprDetail det;

        // Any non-negative index shows only that row's assignments via getItemsByProductIndex. A
        // negative one shows the whole detail.
        if(index>=0) {
            det = productosUbicados.getItemsByProductIndex(index);
        }else{
            det = productosUbicados;
        }

        CustomDialogThree dialog = new CustomDialogThree(this, det);
        dialog.setTitle("Productos Almacenados");
        dialog.show();

    }

    private boolean scanBarCode(){

        // Without camera permission, a request is made with code 42 and no scan starts on that
        // press. With permission, the scan opens in the portrait capture activity with orientation
        // locked.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setOrientationLocked(true);
            scanIntegrator.setCaptureActivity(CaptureActivityPortrait.class);
            scanIntegrator.initiateScan();

        }else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 42);
        }

        return true;
    }

    private void setNotas(){

        final CustomDialogFour dialog = new CustomDialogFour(StorageActivity.this);
        dialog.setTitle("Notas");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok4);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input keeps the previous note, so an existing note can be replaced but not
                // emptied from here.
                if(!dialog.getValue().equals("")) {
                    notas = dialog.getValue();
                }
                dialog.dismiss();
            }
        });
        EditText nota = dialog.findViewById(R.id.txtDialogNota);
        // The field is prefilled with the current note so it can be edited rather than retyped.
        nota.setText(notas);
    }

    private void manageImages(){
        dialogOpcion=0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(
                                        new String[]{
                                                "Agregar Imagen",
                                                "Ver Imagenes",
                                        },
                                         0,
                                         new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialogOpcion = which;
                                             }
                                         }
                                    );
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (dialogOpcion){
                            case 0:
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Request code 1 is what onActivityResult checks to tell a photo
                                // from a scanner result.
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
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void manageSignature(){
        dialogOpcion=0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Acciones");
        builder.setSingleChoiceItems(
                                        new String[]{
                                                "Agregar Firma",
                                                "Ver Firma",
                                        },
                                         0,
                                         new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialogOpcion = which;
                                             }
                                         }
                                    );
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (dialogOpcion){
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
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void setSignature(){

        final CustomDialogSix dialog = new CustomDialogSix(StorageActivity.this);
        dialog.setTitle("Firma");
        dialog.show();

        Button yes = dialog.findViewById(R.id.btn_ok6);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps a single signature, the latest one drawn.
                signature.clear();
                signature.add(dialog.getSignature());
                dialog.dismiss();
            }
        });
    }

    private void showImages(){

        // The same CustomDialogFive viewer is used for both the image list and the signature list.
        CustomDialogFive dialog = new CustomDialogFive(StorageActivity.this, image);
        dialog.setTitle("Imagenes");
        dialog.show();
    }

    private void showSignature(){
        CustomDialogFive dialog = new CustomDialogFive(StorageActivity.this, signature);
        dialog.setTitle("Firma");
        dialog.show();
    }



    /**
     * doInBackground queries and builds the product list, and onPostExecute binds it to the
     * ListView on the UI thread.
     */
    private class populateListViewOnBackground extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            productos = new ArrayList<>();

            ArrayList<DbRecord> records;
            // Each returned DbRecord becomes one ProductoEntrada row, in the order the query
            // returns them.
            records = dataManager.select(StringManager.productosParaAlmacenarConParcialidad(enpTransacid), false);

            for (DbRecord record : records) {
                productos.add(new Structures.ProductoEntrada(record));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            productosListView = findViewById(R.id.listProductos);

            // The adapter is created once, with the user's lot-validation setting, and reused by
            // later runs.
            if(productosArrayAdapter == null) {
                productosArrayAdapter = new ProductosAlmacenarAdapter(getLayoutInflater(),
                        productos, 0, currentUser.getValidarLote());
            }
            productosListView.setAdapter(productosArrayAdapter);
            productosArrayAdapter.notifyDataSetChanged();

            productosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's position becomes the index used for assignments in
                    // popupActions.
                    popupActions(position);
                }
            });
        }
    }

    /**
     * Returns a message for onPostExecute to show: success, success followed by an error, or an
     * error alone.
     */
    private class finishStorageProcess extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays empty until the document has been applied, so the catch block can tell a
            // failure before application from one after it.
            String msj = "";

            // With nothing assigned, no database call is made and only the error message is
            // returned.
            if(productosUbicados.getTotal() > 0) {
                try {

                    ArrayList<DbRecord> records;
                    int userid = currentUser.getId();
                    // The header is created with the user id, a reference such as "X-12" from type
                    // "X" and number "12", and the notes. An empty result or a TRANSACID of 0
                    // counts as failure.
                    records = dataManager.select(StringManager.crearDocumentoAlmacenaje(userid, enpTipodoc + "-" + enpNumdoc, notas), false);

                    if (records.size() == 0) {
                        throw new Exception("Ha ocurrido un error durante la creacion del APR");
                    }
                    int aprid = records.get(0).getInteger("TRANSACID");

                    if (aprid == 0) {
                        throw new Exception("Ha ocurrido un error durante la creacion del APR");
                    }

                    // One detail row is created per assignment, and each must return a nonzero
                    // DTRANSACID. An exception stops the loop, so later details are not sent and
                    // the document is not applied.
                    for (int i = 0; i < productosUbicados.getDetail().size(); i++) {

                        AprProduct det = productosUbicados.getDetail().get(i);
                        records = dataManager.select(StringManager.crearDetalleAlmacenaje(aprid,
                                det.getProducto(),
                                det.getCantidad(),
                                det.getUbicacion(),
                                det.getFactor(),
                                det.getMedida(),
                                det.getLote(),
                                det.getDtransidasoc()), false);

                        if (records.size() == 0) {
                            throw new Exception("Ha ocurrido un error al colocar los detalles del APR");
                        }
                        int dtransid = records.get(0).getInteger("DTRANSACID");

                        if (dtransid == 0) {
                            throw new Exception("Ha ocurrido un error al colocar los detalles del APR");
                        }
                    }

                    // Application counts as successful only when the first returned record has
                    // CONFIRM equal to 1.
                    records = dataManager.select(StringManager.aplicarDocumentoAlmacenaje(aprid), false);

                    if (records.size() <= 0 || records.get(0).getInteger("CONFIRM") != 1) {
                        throw new Exception("Ha ocurrido un error durante la aplicacion del APR");
                    }

                    // Set before the extras upload, so a later failure is reported together with
                    // the fact that the document was applied.
                    msj = "Proceso Finalizado Exitosamente";

                    for (int i=0;i<image.size();i++) {
                        // Each image is converted to a blob and attached to the new document id
                        // under the IMAGEN label. The first failed insert stops the remaining
                        // uploads.
                        if (!dataManager.insertBlob(StringManager.agregarExtra(), aprid, "IMAGEN", Functions.bitmapToBlob(image.get(i)), false)) {
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la imagen");
                        }
                    }

                    if(signature.size()>0){
                        if (!dataManager.insertBlob(StringManager.agregarExtra(), aprid, "FIRMA", Functions.bitmapToBlob(signature.get(0)), false)) {
                            throw new Exception("Ha ocurrido un error durante el almacenamiento de la firma");
                        }
                    }

                    // The screen closes once everything has been stored, and the message is still
                    // shown through mActivity in onPostExecute.
                    finish();

                } catch (Exception e) {
                    // Once applied, the APR stands: the screen closes so that it isn't applied twice
                    if(!msj.equals("")){
                        finish();
                        // The separator yields text such as "Proceso Finalizado Exitosamente.
                        // Error: java.lang.Exception: Ha ocurrido un error durante el
                        // almacenamiento de la imagen".
                        msj += ". ";
                    }
                    // A failure before application leaves msj empty, so the screen stays open and
                    // only the error, including the exception class, is shown.
                    msj += "Error: " + e.toString();
                }
            }else{
                msj="Error: no se ha asignado la ubicacion de ningun producto.";
            }

            return msj;
        }

        @Override
        protected void onPostExecute(String msj) {
            super.onPostExecute(msj);
            // Runs on the UI thread, so the result message can be shown safely even though the
            // work ran in the background.
            Functions.showMessage(mActivity, msj);
        }
    }
}

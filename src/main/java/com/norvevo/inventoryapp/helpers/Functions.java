package com.norvevo.inventoryapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.Toast;

import com.norvevo.inventoryapp.adapters.PagerAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Functions {

    /**
     * Muestra un mensaje al usuario en el hilo de la interfaz.
     */
    public static void showMessage(final Activity activity, final String mensaje) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, mensaje, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * La cantidad que el usuario escribio, o null cuando esta vacia o no es un numero; entonces se
     * le pide la cantidad.
     */
    public static Double cantidad(Activity activity, String texto) {
        try {
            return Double.parseDouble(texto);
        } catch (NumberFormatException e) {
            showMessage(activity, "Debe colocar la cantidad");
            return null;
        }
    }

    /**
     * Titulo de la pestaña de la pantalla principal en esa posicion, sin el espacio de su icono.
     */
    public static String getTitle(Context context, int position) {
        return new PagerAdapter(null, context).getPageTitle(position).toString().trim();
    }

    /**
     * La imagen como PNG en Base64, el texto que se guarda en INVENTORY_EXTRAS.ARCHIVO.
     */
    public static String bitmapToBlob(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodifica los valores un y ps del enlace de la aplicacion, que llegan en Base64.
     */
    public static String decripta(String texto) {
        return new String(Base64.decode(texto, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

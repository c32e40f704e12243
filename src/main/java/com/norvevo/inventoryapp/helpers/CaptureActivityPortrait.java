package com.norvevo.inventoryapp.helpers;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Captura de codigos de barras en vertical (la orientacion la fija el manifiesto).
 */
public class CaptureActivityPortrait extends CaptureActivity {
}

package com.norvevo.inventoryapp;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f05002f;
        public static int colorBackground = 0x7f050030;
        public static int colorBlack = 0x7f050031;
        public static int colorIconOptions = 0x7f050032;
        public static int colorLogin = 0x7f050033;
        public static int colorPrimary = 0x7f050034;
        public static int colorPrimaryDark = 0x7f050035;
        public static int colorStatus = 0x7f050036;
        public static int colorWhite = 0x7f050037;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f060051;
        public static int activity_vertical_margin = 0x7f060052;
        public static int fab_margin = 0x7f060094;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_add = 0x7f070086;
        public static int ic_almacen_def = 0x7f070087;
        public static int ic_clasific_id = 0x7f070090;
        public static int ic_entry = 0x7f070093;
        public static int ic_entry_concepto = 0x7f070094;
        public static int ic_entry_type = 0x7f070095;
        public static int ic_medida_id = 0x7f07009c;
        public static int ic_outlet = 0x7f0700a2;
        public static int ic_outlet_type = 0x7f0700a3;
        public static int ic_preoutlet = 0x7f0700a4;
        public static int ic_scanning = 0x7f0700a5;
        public static int ic_server_ip = 0x7f0700a7;
        public static int ic_storage = 0x7f0700a8;
        public static int ic_update_exist = 0x7f0700a9;
        public static int ic_usuario_id = 0x7f0700aa;
        public static int ic_validate_signature = 0x7f0700ab;
        public static int ic_verification = 0x7f0700ac;
    }

    public static final class id {
        private id() {}

        public static int action_aboutUs = 0x7f080033;
        public static int action_addImage = 0x7f080034;
        public static int action_addNotes = 0x7f080035;
        public static int action_addProduct = 0x7f080036;
        public static int action_addSignature = 0x7f080037;
        public static int action_asignAllVerificacion = 0x7f080038;
        public static int action_cancelStorage = 0x7f080040;
        public static int action_cancelVerification = 0x7f080041;
        public static int action_closeApp = 0x7f080042;
        public static int action_countProduct = 0x7f080045;
        public static int action_countUbication = 0x7f080046;
        public static int action_finishStorage = 0x7f080048;
        public static int action_finishVerificacion = 0x7f080049;
        public static int action_imageViewer = 0x7f08004b;
        public static int action_outletsRequest = 0x7f080051;
        public static int action_physhicInventory = 0x7f080052;
        public static int action_reciveAll = 0x7f080053;
        public static int action_relocation = 0x7f080054;
        public static int action_searchImages = 0x7f080055;
        public static int action_showResume = 0x7f080056;
        public static int action_signOut = 0x7f080057;
        public static int btnLoginLogin = 0x7f08007c;
        public static int btn_cancel = 0x7f08007d;
        public static int btn_cancel2 = 0x7f08007e;
        public static int btn_cancel4 = 0x7f08007f;
        public static int btn_cancel6 = 0x7f080080;
        public static int btn_ok = 0x7f080081;
        public static int btn_ok2 = 0x7f080082;
        public static int btn_ok3 = 0x7f080083;
        public static int btn_ok4 = 0x7f080084;
        public static int btn_ok5 = 0x7f080085;
        public static int btn_ok6 = 0x7f080086;
        public static int content_entries = 0x7f0800a2;
        public static int content_get_producto = 0x7f0800a3;
        public static int content_image_viewer = 0x7f0800a4;
        public static int content_inventory = 0x7f0800a5;
        public static int content_outlets = 0x7f0800a6;
        public static int content_pre_outlets = 0x7f0800a7;
        public static int content_relocation = 0x7f0800a8;
        public static int content_request = 0x7f0800a9;
        public static int content_storage = 0x7f0800aa;
        public static int content_verification = 0x7f0800ab;
        public static int dialogSignature = 0x7f0800c2;
        public static int fab = 0x7f0800e6;
        public static int fab1 = 0x7f0800e7;
        public static int fab2 = 0x7f0800e8;
        public static int fab3 = 0x7f0800e9;
        public static int fab4 = 0x7f0800ea;
        public static int fab5 = 0x7f0800eb;
        public static int lblDialogTwoTitle = 0x7f080120;
        public static int listDespachos = 0x7f080127;
        public static int listDialogImage = 0x7f080128;
        public static int listDialogResultados = 0x7f080129;
        public static int listEntradas = 0x7f08012a;
        public static int listImage = 0x7f08012b;
        public static int listImagenesPorDocumento = 0x7f08012c;
        public static int listOrdenes = 0x7f08012e;
        public static int listProductos = 0x7f08012f;
        public static int listProductosDespachar = 0x7f080130;
        public static int listProductosDespacharRub = 0x7f080131;
        public static int listProductosDespacharSpd = 0x7f080132;
        public static int listProductosInventariar = 0x7f080133;
        public static int listProductosVerificar = 0x7f080134;
        public static int listSalidas = 0x7f080135;
        public static int listSolicitudes = 0x7f080136;
        public static int mainViewer = 0x7f08013b;
        public static int resultProductos = 0x7f0801ba;
        public static int settings_container = 0x7f0801dd;
        public static int titulo = 0x7f080229;
        public static int toolbar = 0x7f08022b;
        public static int txtAlmacenDespachoRub = 0x7f08023b;
        public static int txtAlmacenDespachoSpd = 0x7f08023c;
        public static int txtCantidadAlmacenada = 0x7f08023d;
        public static int txtCantidadEntrada = 0x7f08023e;
        public static int txtCantidadFisica = 0x7f08023f;
        public static int txtCantidadSistema = 0x7f080240;
        public static int txtCodigoProducto = 0x7f080241;
        public static int txtDescripcionProducto = 0x7f080242;
        public static int txtDialogCantidad = 0x7f080243;
        public static int txtDialogCodigoProducto = 0x7f080244;
        public static int txtDialogItemCantidad = 0x7f080245;
        public static int txtDialogItemCodigo = 0x7f080246;
        public static int txtDialogItemDescripcion = 0x7f080247;
        public static int txtDialogItemUbicacion = 0x7f080248;
        public static int txtDialogNota = 0x7f080249;
        public static int txtDialogUbicacion = 0x7f08024a;
        public static int txtFecha = 0x7f08024b;
        public static int txtLoginPassword = 0x7f08024c;
        public static int txtLoginUsername = 0x7f08024d;
        public static int txtLoteProducto = 0x7f08024e;
        public static int txtMonto = 0x7f08024f;
        public static int txtNombre = 0x7f080250;
        public static int txtNumero = 0x7f080251;
        public static int txtProducto = 0x7f080252;
        public static int txtUbicacionProducto = 0x7f080253;
        public static int txtVerificacionItemEstado = 0x7f080254;
        public static int txtVerificarItemCantidad = 0x7f080255;
        public static int txtVerificarItemCodigo = 0x7f080256;
        public static int txtVerificarItemDescripcion = 0x7f080257;
    }

    public static final class layout {
        private layout() {}

        public static int activity_entries = 0x7f0b001c;
        public static int activity_get_producto = 0x7f0b001d;
        public static int activity_image_viewer = 0x7f0b001e;
        public static int activity_inventory = 0x7f0b001f;
        public static int activity_login = 0x7f0b0020;
        public static int activity_main = 0x7f0b0021;
        public static int activity_outlets = 0x7f0b0022;
        public static int activity_pre_outlets = 0x7f0b0023;
        public static int activity_relocation = 0x7f0b0024;
        public static int activity_request = 0x7f0b0025;
        public static int activity_settings = 0x7f0b0026;
        public static int activity_storage = 0x7f0b0027;
        public static int activity_verification = 0x7f0b0028;
        public static int busqueda_producto_list_item = 0x7f0b0029;
        public static int content_entries = 0x7f0b002a;
        public static int content_get_producto = 0x7f0b002b;
        public static int content_image_viewer = 0x7f0b002c;
        public static int content_inventory = 0x7f0b002d;
        public static int content_outlets = 0x7f0b002e;
        public static int content_pre_outlets = 0x7f0b002f;
        public static int content_relocation = 0x7f0b0030;
        public static int content_request = 0x7f0b0031;
        public static int content_storage = 0x7f0b0032;
        public static int content_verification = 0x7f0b0033;
        public static int custom_dialog_1 = 0x7f0b0035;
        public static int custom_dialog_2 = 0x7f0b0036;
        public static int custom_dialog_3 = 0x7f0b0037;
        public static int custom_dialog_4 = 0x7f0b0038;
        public static int custom_dialog_5 = 0x7f0b0039;
        public static int custom_dialog_6 = 0x7f0b003a;
        public static int dialog_3_list_item = 0x7f0b004a;
        public static int entradas_pendientes_list_item = 0x7f0b004b;
        public static int fragment_entries = 0x7f0b004d;
        public static int fragment_oulets = 0x7f0b004e;
        public static int fragment_pre_outlets = 0x7f0b004f;
        public static int fragment_storage = 0x7f0b0050;
        public static int fragment_verification = 0x7f0b0051;
        public static int images_list_item = 0x7f0b0053;
        public static int productos_almacenar_list_item = 0x7f0b00a1;
        public static int productos_despachar_list_item = 0x7f0b00a2;
        public static int productos_inventariar_list_item = 0x7f0b00a3;
        public static int productos_recibir_list_item = 0x7f0b00a4;
        public static int productos_verificar_list_item = 0x7f0b00a5;
    }

    public static final class menu {
        private menu() {}

        public static int menu_entries_activity = 0x7f0d0000;
        public static int menu_image_viewer_activity = 0x7f0d0001;
        public static int menu_inventory_activity = 0x7f0d0002;
        public static int menu_main_activity = 0x7f0d0003;
        public static int menu_outlets_activity = 0x7f0d0004;
        public static int menu_pre_outlets_activity = 0x7f0d0005;
        public static int menu_relocation_activity = 0x7f0d0006;
        public static int menu_request_activity = 0x7f0d0007;
        public static int menu_storage_activity = 0x7f0d0008;
        public static int menu_verification_activity = 0x7f0d0009;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int logo_opaco = 0x7f0e0001;
    }

    public static final class string {
        private string() {}

        public static int action_aboutUs = 0x7f11001b;
        public static int action_addImage = 0x7f11001c;
        public static int action_addNotes = 0x7f11001d;
        public static int action_addProduct = 0x7f11001e;
        public static int action_addSignature = 0x7f11001f;
        public static int action_asignAllVerification = 0x7f110020;
        public static int action_cancelStorage = 0x7f110021;
        public static int action_cancelVerification = 0x7f110022;
        public static int action_closeApp = 0x7f110023;
        public static int action_countProduct = 0x7f110024;
        public static int action_countUbication = 0x7f110025;
        public static int action_finishStorage = 0x7f110026;
        public static int action_finishVerification = 0x7f110027;
        public static int action_imageViewer = 0x7f110028;
        public static int action_outletsRequest = 0x7f110029;
        public static int action_physicalInventory = 0x7f11002a;
        public static int action_reciveAll = 0x7f11002b;
        public static int action_relocation = 0x7f11002c;
        public static int action_searchImages = 0x7f11002d;
        public static int action_settings = 0x7f11002e;
        public static int action_showResume = 0x7f11002f;
        public static int action_signOut = 0x7f110030;
        public static int app_name = 0x7f110032;
        public static int hello_blank_fragment = 0x7f11004d;
        public static int pref_password_defaultValue = 0x7f1100cb;
        public static int pref_password_key = 0x7f1100cc;
        public static int pref_password_title = 0x7f1100cd;
        public static int pref_username_defaultValue = 0x7f1100ce;
        public static int pref_username_key = 0x7f1100cf;
        public static int pref_username_title = 0x7f1100d0;
        public static int title_activity_entries = 0x7f1100da;
        public static int title_activity_get_producto = 0x7f1100db;
        public static int title_activity_image_viewer = 0x7f1100dc;
        public static int title_activity_inventory = 0x7f1100dd;
        public static int title_activity_outlets = 0x7f1100de;
        public static int title_activity_pre_outlets = 0x7f1100df;
        public static int title_activity_relocation = 0x7f1100e0;
        public static int title_activity_request = 0x7f1100e1;
        public static int title_activity_settings = 0x7f1100e2;
        public static int title_activity_storage = 0x7f1100e3;
        public static int title_activity_verification = 0x7f1100e4;
    }

    public static final class style {
        private style() {}

        public static int ActionBar_Solid_InventoryApp_NoTitle = 0x7f120000;
        public static int AppTheme = 0x7f12000c;
        public static int AppTheme_AppBarOverlay = 0x7f12000d;
        public static int AppTheme_NoActionBar = 0x7f12000e;
        public static int AppTheme_PopupOverlay = 0x7f12000f;
        public static int InventoryAppTheme = 0x7f12012b;
        public static int InventoryAppTheme_AppBarOverlay = 0x7f12012c;
        public static int InventoryAppTheme_NoActionBar = 0x7f12012d;
        public static int InventoryAppTheme_PopupOverlay = 0x7f12012e;
    }

    public static final class xml {
        private xml() {}

        public static int general_preferences = 0x7f140000;
    }
}

package com.pelsavik.androidcorepackage;

/**
 * Clase R donde se guardaran las distintas variables globales.
 * 
 */
public final class R {
	/** Variables generales */
	public static final class id {
		public static final int customDrawableView1 = 2131361795;
		public static final int DialogTitle = 2131361792;
		public static final int dialogText = 2131361793;
		public static final int okBtn = 2131361794;

		public static final int activity_listitems_label = 2131361797;
		public static final int activity_listitems_logo = 2131361796;
		
		public static final int LoginWindowTitle = 2131361798;
		public static final int loginUserText = 2131361799;
		public static final int loginPwdText = 2131361800;
		public static final int loginOkBtn = 2131361801;
	}

	/** Variables que contienen las directivas */
	public static final class string {
		/** Directiva APP_NAME contiene el nombre de la aplicación */
		public static final int app_name = 2131034112;
	}

	public static final class layout {
		public static final int activity_dialog = 2130903040;
		
		public static final int activity_drawable 	= 2130903041;
		public static final int activity_listitems	= 2130903042;
		public static final int activity_loginauth 	= 2130903043;
		public static final int activity_test_gui 	= 2130903044;
	}

	/** Atributos de Dibujo */
	public static final class drawable {
		public static final int check = 2130837506;
		public static final int ic_launcher = 2130837507;
		public static final int key_check = 2130837508;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131099648;
		public static final int AppTheme = 2131099649;
	}
}

// Stand-in for a library class whose resource id NotificationService uses as a request code.
package cn.releasedata;

public class ReleaseDataActivity {
	public static final class R {
		public static final class color {
			public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
		}
	}
}

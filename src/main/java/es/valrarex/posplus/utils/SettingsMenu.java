/*
 * Holds parallel arrays of string and drawable resource ids for the settings menu rows, indexed by
 * SettingsSection.index. Position i in each array belongs to the same section, so adding or
 * reordering a section means changing both arrays and the enum indexes together.
 */
package es.valrarex.posplus.utils;

import es.valrarex.posplus.R;

public class SettingsMenu {
	
	public static final int[] settingsTitles = {
		R.string.general,				// CONFIGURATION
		R.string.enterprise_title,		// ENTERPRISE
		R.string.taxes,					// TAXES
		R.string.payment_methods,		// PAYMENT_METHODS
		R.string.backup_title,			// BACKUP
		R.string.reporting_options,		// REPORTING
		R.string.select_location,		// LOCATION
		R.string.licenses_title,		// LICENSES
		R.string.user_management_title,	// USERS
		R.string.clear_setup			// CLEAR_SETUP
	};

	public static final int[] settingsIcons = {
		R.drawable.config,				// CONFIGURATION
		R.drawable.enterprise,			// ENTERPRISE
		R.drawable.taxes,				// TAXES
		R.drawable.payment,				// PAYMENT_METHODS
		R.drawable.backup,				// BACKUP
		R.drawable.report,				// REPORTING
		R.drawable.location,			// LOCATION
		R.drawable.licenses,			// LICENSES
		R.drawable.user,				// USERS
		R.drawable.settings				// CLEAR_SETUP
	};
	
	/**
	 * Each index here equals the constant's position in declaration order, and it selects that
	 * section's title and icon from the two arrays.
	 */
	public enum SettingsSection {
		
		CONFIGURATION (0),
		ENTERPRISE (1),
		TAXES (2),
		PAYMENT_METHODS (3),
		BACKUP (4),
		REPORTING (5),
		LOCATION (6),
		LICENSES (7),
		USERS (8),
		CLEAR_SETUP (9);
		
		public int index = 0;
		
		private SettingsSection (int sectionIndex) {
			
			this.index = sectionIndex;
		}
	}
}

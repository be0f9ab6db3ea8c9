package com.evdevia.pvpclient.models;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed wrapper over one preferences file. Each reader method pairs a key with its default, and
 * the editor below must use the same key string. Otherwise values written through edit() are never
 * read back.
 */
public final class SharedPreferences_ extends SharedPreferencesHelper {

	public SharedPreferences_(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. The file name identifies the store: renaming it starts
		// from an empty store, where every read returns its default.
		super(context.getSharedPreferences("SharedPreferences", 0));
	}

	public SharedPreferencesEditor_ edit() {
		// Each call returns a fresh editor. Nothing is persisted until that editor's apply() is
		// called.
		return new SharedPreferencesEditor_(getSharedPreferences());
	}

	// User ks token
	public StringPrefField ks() {
		return stringField("ks", "");
	}
	// Users kaltura ks token
	public StringPrefField token() {
		return stringField("token", "");
	}
	// Holds the loggedInUser id
	public StringPrefField loggedInUserId() {
		return stringField("loggedInUserId", "");
	}
	// The current user object to be stored as string
	public StringPrefField currentUser() {
		return stringField("currentUser", "");
	}
	// The time offset between the requesting server and the device
	public LongPrefField serverTimeOffset() {
		// Defaults to 0, so device time is used unchanged wherever this offset is subtracted. The
		// schedule code treats its offset as seconds, device minus server.
		return longField("serverTimeOffset", 0L);
	}
	// This boolean drives the use of server time or not.
	public BooleanPrefField serverTimeOffsetEnabled() {
		return booleanField("serverTimeOffsetEnabled", false);
	}
	// The current country in iso format
	public StringPrefField currentCountry() {
		return stringField("currentCountry", "");
	}
	// The country acquired from google geofence api
	public StringPrefField currentCountryGps() {
		return stringField("currentCountryGps", "");
	}
	// Storing the user device id
	public StringPrefField userDeviceId() {
		return stringField("userDeviceId", "");
	}
	// Storing the user advertising id
	public StringPrefField userAdvertisingId() {
		return stringField("userAdvertisingId", "");
	}
	// Storing the user password
	public StringPrefField loggedInUserPass() {
		return stringField("loggedInUserPass", "");
	}
	// Is user logged in
	public BooleanPrefField isLoggedIn() {
		return booleanField("isLoggedIn", false);
	}

	// **** PVP server settings ****
	// PVP server base URL
	public StringPrefField pvpServerBaseUrl() {
		// Unlike most string keys here, this one has a non-empty default, so a fresh install reads
		// a base URL rather than "".
		return stringField("pvpServerBaseUrl", "https://portal.example");
	}
	// Holds the pvp instance id
	public StringPrefField pvpInstanceId() {
		return stringField("pvpInstanceId", "");
	}
	// Holds the pvp cdn base url for streaming urls manipulations
	public StringPrefField pvpCdnBaseUrl() {
		return stringField("pvpCdnBaseUrl", "");
	}
	// Holds the server configuration as string
	public StringPrefField pvpServerConfigStr() {
		return stringField("pvpServerConfigStr", "");
	}
	// Holds the debug mode flag
	public BooleanPrefField debugEnabled() {
		return booleanField("debugEnabled", false);
	}
	// Hold the current language
	public StringPrefField currentLanguage() {
		return stringField("currentLanguage", "");
	}
	// Hold the application default  language
	public StringPrefField defaultLanguage() {
		// Defaults to "en" while currentLanguage defaults to "", so an unset current language can
		// be told apart from a chosen one.
		return stringField("defaultLanguage", "en");
	}
	// Hold the RTL boolean
	public BooleanPrefField rtlEnabled() {
		return booleanField("rtlEnabled", false);
	}
	// Had user visited  application
	public BooleanPrefField hasVisitedApp() {
		return booleanField("hasVisitedApp", false);
	}
	// Had user visited onboarding
	public BooleanPrefField onBoardingVisited() {
		return booleanField("onBoardingVisited", false);
	}
	// Holds the purchases shared secret
	public StringPrefField purchasesSharedSecret() {
		return stringField("purchasesSharedSecret", "");
	}

	// Holds currently playing media entry ID
	public StringPrefField currentlyPlayingItemId() {
		return stringField("currentlyPlayingItemId", "");
	}
	// Hold currently playing media entry type
	public StringPrefField currentlyPlayingItemType() {
		// Defaults to "channel" even when no item id is stored. Check the id, not the type, to
		// know whether anything is playing.
		return stringField("currentlyPlayingItemType", "channel");
	}
	// Hold the user purchases
	public StringPrefField userPurchases() {
		return stringField("userPurchases", "channel");
	}

	/**
	 * Mirrors every key of the reader above. A key added or renamed on one side needs the same
	 * string on the other. Editor fields carry no defaults.
	 */
	public static final class SharedPreferencesEditor_ extends EditorHelper<SharedPreferencesEditor_> {

		/**
		 * Package-private, so editors are obtained only through edit().
		 */
		SharedPreferencesEditor_(android.content.SharedPreferences preferences) {
			super(preferences);
		}

		public StringPrefEditorField<SharedPreferencesEditor_> ks() {
			return stringField("ks");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> token() {
			return stringField("token");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> loggedInUserId() {
			return stringField("loggedInUserId");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> currentUser() {
			return stringField("currentUser");
		}

		public LongPrefEditorField<SharedPreferencesEditor_> serverTimeOffset() {
			return longField("serverTimeOffset");
		}

		public BooleanPrefEditorField<SharedPreferencesEditor_> serverTimeOffsetEnabled() {
			return booleanField("serverTimeOffsetEnabled");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> currentCountry() {
			return stringField("currentCountry");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> currentCountryGps() {
			return stringField("currentCountryGps");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> userDeviceId() {
			return stringField("userDeviceId");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> userAdvertisingId() {
			return stringField("userAdvertisingId");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> loggedInUserPass() {
			return stringField("loggedInUserPass");
		}

		public BooleanPrefEditorField<SharedPreferencesEditor_> isLoggedIn() {
			return booleanField("isLoggedIn");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> pvpServerBaseUrl() {
			return stringField("pvpServerBaseUrl");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> pvpInstanceId() {
			return stringField("pvpInstanceId");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> pvpCdnBaseUrl() {
			return stringField("pvpCdnBaseUrl");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> pvpServerConfigStr() {
			return stringField("pvpServerConfigStr");
		}

		public BooleanPrefEditorField<SharedPreferencesEditor_> debugEnabled() {
			return booleanField("debugEnabled");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> currentLanguage() {
			return stringField("currentLanguage");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> defaultLanguage() {
			return stringField("defaultLanguage");
		}

		public BooleanPrefEditorField<SharedPreferencesEditor_> rtlEnabled() {
			return booleanField("rtlEnabled");
		}

		public BooleanPrefEditorField<SharedPreferencesEditor_> hasVisitedApp() {
			return booleanField("hasVisitedApp");
		}

		public BooleanPrefEditorField<SharedPreferencesEditor_> onBoardingVisited() {
			return booleanField("onBoardingVisited");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> purchasesSharedSecret() {
			return stringField("purchasesSharedSecret");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> currentlyPlayingItemId() {
			return stringField("currentlyPlayingItemId");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> currentlyPlayingItemType() {
			return stringField("currentlyPlayingItemType");
		}

		public StringPrefEditorField<SharedPreferencesEditor_> userPurchases() {
			return stringField("userPurchases");
		}
	}
}

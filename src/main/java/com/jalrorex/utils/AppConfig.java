/*
 * Singleton holding app configuration from Firebase services: Remote Config values with defaults,
 * a Realtime Database root listener, messaging topic subscriptions, and parsing of database
 * snapshots into sticker categories. Remote Config flows initRemoteConfig → fetchRemoteConfig →
 * applyRemoteConfig, and only the last step sets the remoteConfig field, so getLatestVersion,
 * getCompanyName and getStoreUrl return the static defaults until a fetch succeeds. Database
 * events go through one ValueEventListener that forwards to the static DatabaseCallback, so
 * whichever callback was registered last receives them. parseCategories picks each pack's locale
 * with a fallback, and for a pack named "native_emoji" it replaces the stickers with four
 * StickerSets built from the code point arrays below.
 */
package com.jalrorex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sticker2.Category;
import com.jalrorex.sticker2.StickerInfo;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerViewModel;
import com.wellelor.ui.StickerPackLoader;

import java.util.ArrayList;

public class AppConfig {
	private ArrayList<Category> categories;
	private FirebaseRemoteConfig remoteConfig;
	private static AppConfig instance;
	/**
	 * Built in the static block from storeUrlPrefix plus a package id, and returned by getStoreUrl
	 * when no usable remote value exists.
	 */
	public static String storeUrl;

	/**
	 * Locale key tried when an item has no entry under the current locale; also the starting value
	 * of locale.
	 */
	public static String fallbackLocale = "general";
	public static String defaultVersion = "30";
	public static String defaultName = "stickers.example";
	public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";

	static {
		storeUrl = storeUrlPrefix + "com.example.stickers";
	}


	/**
	 * Paint flags and the DST_IN mode for createXfermode; DST_IN keeps destination pixels only
	 * where the source is opaque.
	 */
	public static int flags = Paint.ANTI_ALIAS_FLAG;
	public static PorterDuff.Mode xferMode = PorterDuff.Mode.DST_IN;
	/**
	 * Static, so it is shared by every instance. The anonymous ValueEventListener reads it when
	 * each event arrives rather than capturing it, so a new assignment redirects later events.
	 */
	static DatabaseCallback listener;

	/**
	 * Returns 2 only when item has sub-items, the one at row has a positive document reference
	 * child count, and its handler is "grid" or "hlist". For example, a "grid" handler with 3
	 * children gives 2, while an "sc" handler or a child count of 0 gives 1. When splist is
	 * non-empty, row must be a valid index into it.
	 */
	public static int getItemSpan(SPItem item, int row) {
		if (item.splist != null && item.splist.size() != 0) {
			SPItem subItem = item.splist.get(row);
			if (item.splist.get(row).getDocumentRefChildCount() > 0 &&
					!subItem.handler.equals("sc") && !subItem.handler.equals("bc")) {
				if (subItem.handler.equals("grid") || subItem.handler.equals("hlist")) {
					return 2;
				}
			}
		}
		return 1;
	}

	FirebaseStorage storage = FirebaseStorage.getInstance();
	DatabaseReference dbReference;
	ValueEventListener valueListener;

	private String locale = fallbackLocale;
	FirebaseDatabase database = FirebaseDatabase.getInstance();
	boolean persistenceEnabled = false;

	/**
	 * Renders the view as it currently is into a new ARGB_8888 bitmap of the same size. The view
	 * must already be laid out with a non-zero width and height, because createBitmap rejects zero
	 * dimensions.
	 */
	public static Bitmap captureView(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);
		return bitmap;
	}
	/**
	 * Integer code point arrays that addEmojiPacks groups into sets, in array order.
	 */
	private Integer[] emojiFaces = {
			0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F61A, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F61F,
			0x1F62A, 0x1F62B, 0x1F62C, 0x1F62D, 0x1F62E, 0x1F62F, 0x1F64B, 0x1F64C, 0x1F64D, 0x1F64E, 0x1F64F, 0x1F452, 0x1F453,
			0x1F454, 0x1F457, 0x1F481, 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F607, 0x1F609,
			0x1F610, 0x1F611, 0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F616, 0x1F617, 0x1F618, 0x1F619, 0x1F620, 0x1F621, 0x1F622,
			0x1F623, 0x1F624, 0x1F625, 0x1F626, 0x1F627, 0x1F628, 0x1F629, 0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F634, 0x1F635,
			0x1F636, 0x1F637, 0x1F645, 0x1F646, 0x1F647
	};
	private Integer[] emojiCelebrations = {
			0x1F4A3, 0x1F4A5, 0x1F30B, 0x1F30C, 0x1F37A, 0x1F37B, 0x1F38A, 0x1F380, 0x1F381, 0x1F382, 0x1F386,
			0x1F387, 0x1F388, 0x1F389, 0x1F451, 0x1F490
	};
	private Integer[] emojiHands = {
			0x1F4AA, 0x1F44A, 0x1F44B, 0x1F44C, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F446, 0x1F447, 0x1F448, 0x1F449, 0x1F450,
			0x261D, 0x270A, 0x270B, 0x270C
	};
	private Integer[] emojiPlants = {
			0x1F33A, 0x1F33B, 0x1F33C, 0x1F33F, 0x1F337, 0x1F338, 0x1F339, 0x1F340, 0x1F341
	};
	private Integer[] emojiHearts = {
			0x1F48B, 0x1F48F, 0x1F49A, 0x1F49B, 0x1F49C, 0x1F49D, 0x1F49E, 0x1F49F, 0x1F491,
			0x1F492, 0x1F493, 0x1F494, 0x1F495, 0x1F496, 0x1F497, 0x1F498
	};
	private Integer[] emojiAnimals = {
			0x1F3AD, 0x1F38E, 0x1F40C, 0x1F40D, 0x1F40E, 0x1F40F, 0x1F41B, 0x1F41C, 0x1F41D, 0x1F41E,
			0x1F41F, 0x1F42A, 0x1F42B, 0x1F42C, 0x1F42D, 0x1F42E, 0x1F42F, 0x1F43A, 0x1F43B, 0x1F46E, 0x1F46F,
			0x1F47A, 0x1F47B, 0x1F47C, 0x1F47D, 0x1F47E, 0x1F47F, 0x1F63A, 0x1F63B, 0x1F63C, 0x1F63D, 0x1F63E, 0x1F63F, 0x1F64A,
			0x1F385, 0x1F400, 0x1F401, 0x1F402, 0x1F403, 0x1F404, 0x1F405, 0x1F406, 0x1F407, 0x1F408, 0x1F409, 0x1F410, 0x1F411,
			0x1F412, 0x1F413, 0x1F414, 0x1F415, 0x1F416, 0x1F417, 0x1F418, 0x1F419, 0x1F420, 0x1F421, 0x1F422, 0x1F423, 0x1F424,
			0x1F425, 0x1F426, 0x1F427, 0x1F428, 0x1F429, 0x1F430, 0x1F431, 0x1F432, 0x1F433, 0x1F434, 0x1F435, 0x1F436, 0x1F437,
			0x1F438, 0x1F439, 0x1F466, 0x1F467, 0x1F468, 0x1F469, 0x1F470, 0x1F471, 0x1F472, 0x1F473, 0x1F474, 0x1F475, 0x1F476,
			0x1F477, 0x1F478, 0x1F479, 0x1F480, 0x1F482, 0x1F483, 0x1F486, 0x1F487, 0x1F608, 0x1F638, 0x1F639,
			0x1F640, 0x1F648, 0x1F649
	};
	private Integer[] emojiFood = {
			0x1F35A, 0x1F35B, 0x1F35C, 0x1F35D, 0x1F35E, 0x1F35F, 0x1F36A, 0x1F36B, 0x1F36C, 0x1F36D, 0x1F36E, 0x1F36F,
			0x1F37C, 0x1F354, 0x1F355, 0x1F356, 0x1F357, 0x1F361, 0x1F362, 0x1F366, 0x1F367, 0x1F368, 0x1F369, 0x1F370,
			0x1F372, 0x1F373, 0x1F374, 0x1F375, 0x1F377, 0x1F378, 0x1F379, 0x1F390, 0x2615
	};

	/**
	 * Private, so getInstance is the only way to create an instance.
	 */
	private AppConfig() {
	}

	/**
	 * Builds four sets that all use the name "native_emoji" and an empty basePath. They hold
	 * faces; plants then hearts; hands then animals; and celebrations then food, each with its own
	 * drawable icon. The sets replace info.stickers, and the same info object is returned,
	 * modified in place.
	 */
	private StickerInfo addEmojiPacks(StickerInfo info) {
		ArrayList<StickerSet> stickerSets = new ArrayList<>();
		StickerSet set;
		set = new StickerSet(0, 0, "native_emoji", "", "key");
		ArrayList<Integer> codePoints = new ArrayList<>();
		appendCodes(codePoints, emojiFaces);
		set.setCodePoints(codePoints, R.drawable.ic_emoji);
		stickerSets.add(set);

		set = new StickerSet(0, 0, "native_emoji", "", "key");
		codePoints = new ArrayList<>();
		appendCodes(codePoints, emojiPlants);
		appendCodes(codePoints, emojiHearts);
		set.setCodePoints(codePoints, R.drawable.ic_emoji_love);
		stickerSets.add(set);

		set = new StickerSet(0, 0, "native_emoji", "", "key");
		codePoints = new ArrayList<>();
		appendCodes(codePoints, emojiHands);
		appendCodes(codePoints, emojiAnimals);
		set.setCodePoints(codePoints, R.drawable.ic_emoji_hand);
		stickerSets.add(set);

		set = new StickerSet(0, 0, "native_emoji", "", "key");
		codePoints = new ArrayList<>();
		appendCodes(codePoints, emojiCelebrations);
		appendCodes(codePoints, emojiFood);
		set.setCodePoints(codePoints, R.drawable.ic_emoji_beer);
		stickerSets.add(set);
		info.stickers = stickerSets;
		return info;
	}

	/**
	 * Creates the instance lazily on the first call, with no locking, and returns the same object
	 * on every later call.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/**
	 * Resolves the version document through StickerPackLoader, then returns the "landing" document
	 * inside that version's items collection.
	 */
	public static DocumentReference getLandingCollection (CollectionReference reference) {
		DocumentReference collection =
				StickerPackLoader.getInstance().getVersionDocument(reference);
		return StickerPackLoader.getInstance().getItemsCollection(collection).document("landing");
	}

	/**
	 * onComplete fires right away, before the database listener is attached. keepSynced(true)
	 * keeps the root reference cached locally even while no listener is active.
	 */
	private void startListening(DatabaseCallback listener) {
		this.listener = listener;
		if (this.listener != null) {
			this.listener.onComplete();
		}

		dbReference = database.getReference();
		dbReference.keepSynced(true);

		// A later call replaces the earlier database listener, so each change arrives once.
		if (valueListener != null)
			dbReference.removeEventListener(valueListener);
		valueListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// Forwards to the static field, not to the parameter captured by startListening.
				AppConfig.listener.onDataChange(dataSnapshot);
			}

			@Override
			public void onCancelled(DatabaseError error) {
				AppConfig.listener.onCancelled(error);
			}
		};
		dbReference.addValueEventListener(valueListener);
	}

	/**
	 * On failure nothing happens. The remoteConfig field stays null, so the getters keep returning
	 * defaults and a later initRemoteConfig call tries again.
	 */
	private void fetchRemoteConfig(FirebaseRemoteConfig remoteConfig, Context context) {
		// Cache expiration is 0 or 86400 seconds depending on the current config settings.
		remoteConfig.fetch(remoteConfig.getInfo()
				.getConfigSettings()
				.isDeveloperModeEnabled()
				? 0L : 86400L).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					// Activation has to happen before applyRemoteConfig so that getString returns
					// the newly fetched values.
					remoteConfig.activateFetched();
					applyRemoteConfig(context, remoteConfig);
				}
			}
		});
	}


	public static PorterDuffXfermode createXfermode() {
		return new PorterDuffXfermode(xferMode);
	}

	/**
	 * Subscribes to "country_" plus the current version (for example "country_30" with the default
	 * version) and to "country_all". Because this is called from applyRemoteConfig after the field
	 * is set, the version reflects the fetched config.
	 */
	private void subscribeToCountryTopics(Context context) {
		final String version = getInstance().getLatestVersion();
		final String topic = "country_" + version;
		FirebaseMessaging.getInstance().subscribeToTopic("country_" + version).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				String msg = topic + " Subscription Success";
				if (!task.isSuccessful()) {
					String msgFail = topic + " Subscription Failed";
				}
			}
		});
		FirebaseMessaging.getInstance().subscribeToTopic("country_all").addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				task.isSuccessful();
			}
		});

	}

	/**
	 * Returns "" when the key is missing or when reading throws, for example when the stored value
	 * is not a String.
	 */
	public String getPreference(Context context, String key) {
		try {
			return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
		} catch (Exception ignored) {
		}
		return "";
	}

	/**
	 * Rebuilds the categories field on every call from the children of "4/category". Each
	 * category's "app" children become StickerInfo packs, and a category that ends up with no
	 * packs is left out of the result.
	 */
	public ArrayList<Category> parseCategories(DataSnapshot data) {
		Iterable<DataSnapshot> categoryNodes = data.child("4/category").getChildren();
		this.categories = new ArrayList<>();
		for (DataSnapshot category : categoryNodes) {
			DataSnapshot packages = category.child("app");
			String cateName = category.child("name").getValue(String.class);

			String basePath, item_name, packageName;
			Iterable<DataSnapshot> items = packages.getChildren();
			ArrayList<StickerInfo> packs = new ArrayList<>();
			for (DataSnapshot item : items) {
				DataSnapshot locales = item.child("locale");
				// Tries the current locale, then fallbackLocale, and skips the item if neither
				// entry has a value.
				String current = locale;
				DataSnapshot shot = locales.child(current);
				if (shot.getValue() == null) {
					current = fallbackLocale;
					shot = locales.child(current);
					if (shot.getValue() == null)
						continue;
				}
				item_name = shot.child("name").getValue(String.class);
				Log.d("hkbcat", "app name is : " + item_name);
				DataSnapshot pName = shot.child("package");
				// "self" is used when the locale entry has no "package" value.
				packageName = "self";
				if (pName.getValue() != null)
					packageName = pName.getValue(String.class);

				DataSnapshot display = shot.child("display");
				// Only an explicit false hides an item; a missing "display" keeps it.
				if (display.getValue() != null && !display.getValue(Boolean.class))
					continue;
				int imgTypeInt = 0;
				DataSnapshot imgType = shot.child("img_type");
				if (imgType.getValue() != null)
					imgTypeInt = imgType.getValue(Integer.class);

				// "date" and "count" must exist, because unboxing a missing Integer throws
				// NullPointerException. By contrast, img_type defaults to 0 above.
				int date = shot.child("date").getValue(Integer.class);
				Log.d("hkbcat", date + "app name is : " + item_name);
				// For example, locale "general" and name "cats" give "2/general/cats/".
				basePath = "2/" + current + "/" + item_name + "/";
				int size = shot.child("count").getValue(Integer.class);
				StickerInfo info = new StickerInfo(basePath, item_name, size, imgTypeInt);
				info.setPackageInfo(packageName, "" + date);
				// Image type 2 carries per-part counts.
				if (imgTypeInt == 2) {
					int face_count = shot.child("face_count").getValue(Integer.class);
					int lip_count = shot.child("lip_count").getValue(Integer.class);
					int hair_count = shot.child("hair_count").getValue(Integer.class);
					int dress_count = shot.child("dress_count").getValue(Integer.class);
					int hand_count = shot.child("hand_count").getValue(Integer.class);
					int eye_count = shot.child("eye_count").getValue(Integer.class);
					int leg_count = shot.child("leg_count").getValue(Integer.class);
					int glass_count = shot.child("glass_count").getValue(Integer.class);

					// The part counts are stored in StickerInfo fields by this exact pairing
					// (face→kind, hair→padding, hand→position, lip→margin, dress→width,
					// eye→height, leg→count, glass→rows). Code that reads them back must use the
					// same pairing.
					info.kind = face_count;
					info.padding = hair_count;
					info.position = hand_count;
					info.margin = lip_count;
					info.width = dress_count;
					info.height = eye_count;
					info.count = leg_count;
					info.rows = glass_count;
				}
				if (item_name.equals("native_emoji")) {
					packs.add(addEmojiPacks(info));
				} else
					packs.add(info);
			}
			Category category1 = new Category(cateName);
			category1.setItems(packs);
			if (packs.size() > 0)
				categories.add(category1);
		}
		return categories;
	}

	/**
	 * Returns early only after a fetch has succeeded, because the field is set in
	 * applyRemoteConfig. The local variable of the same name shadows the field here. Defaults come
	 * from the XML resource, so getString has values before any fetch completes.
	 */
	public void initRemoteConfig(Context context) {
		if (remoteConfig != null)
			return;

		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(false).build());
		remoteConfig.setDefaults(R.xml.remote_config_defaults);
		fetchRemoteConfig(remoteConfig, context);
	}

	/**
	 * setPersistenceEnabled must run before the database is otherwise used, so it comes before
	 * startListening. The flag belongs to the singleton, so persistence is enabled at most once
	 * per process.
	 */
	public void initWithListener(Context context, DatabaseCallback listener) {
		this.listener = listener;
		if (!persistenceEnabled) {
			FirebaseDatabase.getInstance().setPersistenceEnabled(true);
			persistenceEnabled = true;
		}
		startListening(listener);
	}

	/**
	 * The grid has one column per item.ccount, so ccount must be positive.
	 */
	public void setGridLayout(Context context, SPItem item, RecyclerView recyclerView) {
		GridLayoutManager glm = new GridLayoutManager(context, item.ccount);
		recyclerView.setLayoutManager(glm);
	}

	/**
	 * The field is stored first because getCompanyName, getStoreUrl and getLatestVersion read it.
	 * The resolved values are then mirrored into default shared preferences under the same keys
	 * used to read them from Remote Config.
	 */
	public void applyRemoteConfig(Context context, FirebaseRemoteConfig remoteConfig) {
		this.remoteConfig = remoteConfig;
		putPreference(context, StickerViewModel.websiteKey, getCompanyName());
		putPreference(context, StickerViewModel.urlKey, getStoreUrl());
		subscribeToCountryTopics(context);

	}

	/**
	 * commit writes synchronously on the calling thread, and any exception is swallowed, so a
	 * failed write goes unreported.
	 */
	public void putPreference(Context context, String key, String value) {
		try {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					context).edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Appends in array order and keeps duplicates.
	 */
	public void appendCodes(ArrayList<Integer> codePoints, Integer[] codes) {
		for (int i = 0; i < codes.length; i++) {
			codePoints.add(codes[i]);
		}
	}

	/**
	 * A blank or missing remote value falls back to defaultVersion, so "" gives "30".
	 */
	public String getLatestVersion() {
		String version = defaultVersion;
		if (remoteConfig != null) {
			version = remoteConfig.getString(StickerViewModel.oldVersionKey);
			if (StringUtils.isBlank(version))
				version = defaultVersion;
		}
		return version;
	}

	public String getCompanyName() {
		String name = defaultName;
		if (remoteConfig != null) {
			name = remoteConfig.getString(StickerViewModel.websiteKey);
			if (StringUtils.isBlank(name))
				name = defaultName;
		}
		return name;
	}

	/**
	 * The remote value is a package id appended to storeUrlPrefix, for example "a.b" gives the
	 * prefix followed by "a.b". A blank value keeps storeUrl.
	 */
	public String getStoreUrl() {
		String url = storeUrl;
		if (remoteConfig != null) {
			String packageName = remoteConfig.getString(StickerViewModel.urlKey);
			if (StringUtils.isBlank(packageName))
				url = storeUrl;
			else url = storeUrlPrefix + packageName;
		}
		return url;
	}
}

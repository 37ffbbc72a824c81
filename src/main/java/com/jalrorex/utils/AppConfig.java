package com.jalrorex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.google.firebase.database.g_2;
import com.google.firebase.database.p;
import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerViewModel;
import com.wellelor.ui.StickerPackLoader;

import java.util.ArrayList;

/**
 * Process-wide singleton holding parsed categories and remote config values. The listener field is
 * static and shared by every caller.
 */
public class AppConfig {
	private ArrayList<Category> categories;
	private com.google.firebase.remoteconfig.a_2 remoteConfig;
	private static AppConfig instance;
	public static String storeUrl;

	public static String fallbackLocale = "general";
	public static String defaultVersion = "30";
	public static String defaultName = "stickers.example";
	public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";

	static {
		storeUrl = storeUrlPrefix + "com.example.stickers";
	}


	public static int flags = 1;
	public static PorterDuff.Mode xferMode = PorterDuff.Mode.DST_IN;
	static DatabaseCallback listener;

	/**
	 * row must be a valid index into item.splist. Only a subitem with children and a "grid" or
	 * "hlist" handler spans 2; "sc", "bc" and every other handler span 1.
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

	com.google.firebase.storage.e storage = com.google.firebase.storage.e.a();
	com.google.firebase.database.d_2 dbReference;

	private String locale = fallbackLocale;
	g_2 database = g_2.a();
	boolean persistenceEnabled = false;

	public static Bitmap captureView(View v) {
		// Throws if the view has zero width or height, so call it after layout. ARGB_8888 uses 4
		// bytes per pixel, so 1080 x 1920 takes 8,294,400 bytes.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);
		return bitmap;
	}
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

	private AppConfig() {
	}

	/**
	 * Replaces info.stickers with four built-in code point sets. Set order and array append order
	 * decide the display order.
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
	 * Created lazily on the first call; later calls return the same instance.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public static com.google.firebase.firestore.c_2 getLandingCollection (com.google.firebase.firestore.b_2 reference) {
		com.google.firebase.firestore.c_2 collection =
				StickerPackLoader.getInstance().getCollection(reference);
		return StickerPackLoader.getInstance().getDocument(collection).a("landing");
	}

	private void startListening(DatabaseCallback listener) {
		this.listener = listener;
		// onComplete fires before the database callbacks are attached.
		if (this.listener != null) {
			this.listener.onComplete();
		}

		dbReference = database.b();
		dbReference.a(true);

		dbReference.a(new p() {
			@Override
			public void a(com.google.firebase.database.a_2 dataSnapshot) {
				// Reads the static field when the event arrives, so the event goes to whichever
				// listener was set last.
				AppConfig.listener.onDataChange(dataSnapshot);
			}

			@Override
			public void a(com.google.firebase.database.b_2 error) {
				AppConfig.listener.onCancelled(error);
			}
		});
	}

	private void fetchRemoteConfig(com.google.firebase.remoteconfig.a_2 remoteConfig, Context context) {
		// Cache expiration is 0 or 86400 seconds depending on the current config settings.
		remoteConfig.a(remoteConfig.c()
				.a()
				.a()
				? 0L : 86400L).a(new com.google.android.gms.f.e<Void>() {
			@Override
			public void a(com.google.android.gms.f.k<Void> task) {
				// Values are applied only after a successful fetch. On failure the remoteConfig
				// field stays unset and the getters keep their defaults.
				if (task.b()) {
					remoteConfig.b();
					applyRemoteConfig(context, remoteConfig);
				}
			}
		});
	}


	public static PorterDuffXfermode createXfermode() {
		// Builds a new object on each call from the current xferMode.
		return new PorterDuffXfermode(xferMode);
	}

	private void subscribeToCountryTopics(Context context) {
		final String version = getInstance().getLatestVersion();
		// Version "30" gives the topic "country_30". Each call also subscribes to "country_all".
		final String topic = "country_" + version;
		com.google.firebase.messaging.a_2.a().a("country_" + version).a(new com.google.android.gms.f.e<Void>() {
			@Override
			public void a(com.google.android.gms.f.k<Void> task) {
				String msg = topic + " Subscription Success";
				if (!task.b()) {
					String msgFail = topic + " Subscription Failed";
				}
			}
		});
		com.google.firebase.messaging.a_2.a().a("country_all").a(new com.google.android.gms.f.e<Void>() {
			@Override
			public void a(com.google.android.gms.f.k<Void> task) {
				task.b();
			}
		});

	}

	public String getPreference(Context context, String key) {
		try {
			// Returns "" for a missing key and for any exception.
			return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
		} catch (Exception ignored) {
		}
		return "";
	}

	public ArrayList<Category> parseCategories(com.google.firebase.database.a_2 data) {
		// Rebuilds categories from scratch on every call.
		Iterable<com.google.firebase.database.a_2> categoryNodes = data.a("4/category").d();
		this.categories = new ArrayList<>();
		for (com.google.firebase.database.a_2 category : categoryNodes) {
			com.google.firebase.database.a_2 packages = category.a("app");
			String cateName = category.a("name").a(String.class);

			String basePath, item_name, packageName;
			Iterable<com.google.firebase.database.a_2> items = packages.d();
			ArrayList<StickerInfo> packs = new ArrayList<>();
			for (com.google.firebase.database.a_2 item : items) {
				com.google.firebase.database.a_2 locales = item.a("locale");
				// Try the current locale, then fallbackLocale. An item with neither is skipped.
				String current = locale;
				com.google.firebase.database.a_2 shot = locales.a(current);
				if (shot.a() == null) {
					current = fallbackLocale;
					shot = locales.a(current);
					if (shot.a() == null)
						continue;
				}
				item_name = shot.a("name").a(String.class);
				Log.d("hkbcat", "app name is : " + item_name);
				com.google.firebase.database.a_2 pName = shot.a("package");
				packageName = "self";
				if (pName.a() != null)
					packageName = pName.a(String.class);

				com.google.firebase.database.a_2 display = shot.a("display");
				// Only an explicit false hides an item; a missing display node keeps it.
				if (display.a() != null && !display.a(Boolean.class))
					continue;
				int imgTypeInt = 0;
				com.google.firebase.database.a_2 imgType = shot.a("img_type");
				if (imgType.a() != null)
					imgTypeInt = imgType.a(Integer.class);

				// date and count have no default, unlike package, display and img_type.
				int date = shot.a("date").a(Integer.class);
				Log.d("hkbcat", date + "app name is : " + item_name);
				// Locale "general" and name "cats" give "2/general/cats/".
				basePath = "2/" + current + "/" + item_name + "/";
				int size = shot.a("count").a(Integer.class);
				StickerInfo info = new StickerInfo(basePath, item_name, size, imgTypeInt);
				info.setPackageInfo(packageName, "" + date);
				// Image type 2 carries per-part counts.
				if (imgTypeInt == 2) {
					// None of the eight counts has a default. Each is stored in the StickerInfo
					// field assigned below, not in one of the same name.
					int face_count = shot.a("face_count").a(Integer.class);
					int lip_count = shot.a("lip_count").a(Integer.class);
					int hair_count = shot.a("hair_count").a(Integer.class);
					int dress_count = shot.a("dress_count").a(Integer.class);
					int hand_count = shot.a("hand_count").a(Integer.class);
					int eye_count = shot.a("eye_count").a(Integer.class);
					int leg_count = shot.a("leg_count").a(Integer.class);
					int glass_count = shot.a("glass_count").a(Integer.class);

					info.kind = face_count;
					info.padding = hair_count;
					info.position = hand_count;
					info.margin = lip_count;
					info.width = dress_count;
					info.height = eye_count;
					info.count = leg_count;
					info.rows = glass_count;
				}
				// The native_emoji entry takes its sticker list from addEmojiPacks instead of from
				// remote data.
				if (item_name.equals("native_emoji")) {
					packs.add(addEmojiPacks(info));
				} else
					packs.add(info);
			}
			Category category1 = new Category(cateName);
			category1.setItems(packs);
			// A category with no remaining items is left out.
			if (packs.size() > 0)
				categories.add(category1);
		}
		return categories;
	}

	public void initRemoteConfig(Context context) {
		// The field is only set once a fetch succeeds, so calls made before that start another
		// fetch.
		if (remoteConfig != null)
			return;

		// This local shadows the field until applyRemoteConfig stores it.
		com.google.firebase.remoteconfig.a_2 remoteConfig = com.google.firebase.remoteconfig.a_2.a();
		remoteConfig.a(new com.google.firebase.remoteconfig.h.a_2()
				.a(false).a());
		remoteConfig.a(R.xml.remote_config_defaults);
		fetchRemoteConfig(remoteConfig, context);
	}

	public void initWithListener(Context context, DatabaseCallback listener) {
		this.listener = listener;
		// Enables persistence at most once per instance.
		if (!persistenceEnabled) {
			g_2.a().a(true);
			persistenceEnabled = true;
		}
		startListening(listener);
	}

	public void setGridLayout(Context context, SPItem item, RecyclerView recyclerView) {
		// item.ccount is used as the span count and must be at least 1, or GridLayoutManager
		// throws.
		GridLayoutManager glm = new GridLayoutManager(context, item.ccount);
		recyclerView.setLayoutManager(glm);
	}

	public void applyRemoteConfig(Context context, com.google.firebase.remoteconfig.a_2 remoteConfig) {
		// Set this first so the getters below read the fetched values.
		this.remoteConfig = remoteConfig;
		putPreference(context, StickerViewModel.websiteKey, getCompanyName());
		putPreference(context, StickerViewModel.urlKey, getStoreUrl());
		subscribeToCountryTopics(context);

	}

	public void putPreference(Context context, String key, String value) {
		try {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					context).edit();
			editor.putString(key, value);
			// commit writes synchronously, and any failure is swallowed.
			editor.commit();
		} catch (Exception ignored) {
		}
	}

	public void appendCodes(ArrayList<Integer> codePoints, Integer[] codes) {
		// Appends in array order and keeps duplicates.
		for (int i = 0; i < codes.length; i++) {
			codePoints.add(codes[i]);
		}
	}

	public String getLatestVersion() {
		String res = defaultVersion;
		if (remoteConfig != null) {
			res = remoteConfig.a(StickerViewModel.oldVersionKey);
			// A missing or blank value falls back to defaultVersion, as in the two getters below.
			if (StringUtils.isBlank(res))
				res = defaultVersion;
		}
		return res;
	}

	public String getCompanyName() {
		String res = defaultName;
		if (remoteConfig != null) {
			res = remoteConfig.a(StickerViewModel.websiteKey);
			if (StringUtils.isBlank(res))
				res = defaultName;
		}
		return res;
	}

	public String getStoreUrl() {
		String res = storeUrl;
		if (remoteConfig != null) {
			// The remote value is a package name, not a full URL: "com.example.app" gives
			// storeUrlPrefix + "com.example.app".
			String packageName = remoteConfig.a(StickerViewModel.urlKey);
			if (StringUtils.isBlank(packageName))
				res = storeUrl;
			else res = storeUrlPrefix + packageName;
		}
		return res;
	}
}

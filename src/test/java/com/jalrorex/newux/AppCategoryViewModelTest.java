/*
 * Checks that AppCategoryViewModel turns JSON documents under a temporary folder into ordered,
 * filtered categories and a flat app list. Each test writes category and app documents with write,
 * points the "stubs.data" system property at the folder, builds the view model on the Robolectric
 * application, and idles the main looper so the posted results reach the LiveData values it
 * asserts on. After every test the property gets its original value back.
 */
package com.jalrorex.newux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrorex.utils.ImageHelper;
import com.lannolix.pojo.AppCategoryListItem;
import com.lannolix.pojo.StickoAppItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryViewModelTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Read when the test instance is made, before any test changes the property, so restore can
     * put the original value back.
     */
    private final String standIn = System.getProperty("stubs.data");

    @After
    public void restore() {
        System.setProperty("stubs.data", standIn);
    }

    private void write(String path, String json) throws Exception {
        // A slash path becomes nested folders, and the last part is the document's name, which
        // comes back later as catName or appName: write("b/apps/locale/general/z", ...) gives app
        // z in category b.
        File file = new File(data.getRoot(), "firestore/app_data/1/app_cat/" + path + ".json");
        // Creates the collection folders, which Files.write does not do.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps the list order, so the assertions check ordering as well as membership.
     */
    private static List<String> names(List<StickoAppItem> apps) {
        List<String> names = new ArrayList<>();
        for (StickoAppItem app : apps) names.add(app.appName);
        return names;
    }

    /**
     * Categories in index order; apps shown only when displayed and of type 0 or 2, in index
     * order; the flat app list leaves out gallery, web and external apps.
     */
    @Test
    public void filtersOrdersAndFlattensTheApps() throws Exception {
        ImageHelper.getInstance(); // its own reads, from the stand-in's data
        // Category b has the lower index, so it must come first even though a sorts before it by
        // name.
        write("b", "{\"index\": 0}");
        write("a", "{\"index\": 1}");
        String apps = "b/apps/locale/general/";
        write(apps + "z", "{\"index\": 0, \"type\": 0}");
        write(apps + "y", "{\"index\": 1, \"type\": 2}");
        // Of the six apps in b, x has type 1 and hid is not displayed, so only z, y, gallery and
        // web remain; gallery and web have no type field and still show.
        write(apps + "x", "{\"index\": 2, \"type\": 1}");
        write(apps + "hid", "{\"index\": 3, \"display\": false}");
        write(apps + "gallery", "{\"index\": 4}");
        write(apps + "web", "{\"index\": 5}");
        write("a/apps/locale/general/ext", "{\"index\": 1, \"external\": true}");
        write("a/apps/locale/general/p", "{\"index\": 0}");
        // Set only after all the writes and before the view model is built.
        System.setProperty("stubs.data", data.getRoot().getPath());

        AppCategoryViewModel model = new AppCategoryViewModel(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<AppCategoryListItem> categories = model.getCategories().getValue();
        assertEquals("b", categories.get(0).catName);
        assertEquals("a", categories.get(1).catName);
        assertEquals(Arrays.asList("z", "y", "gallery", "web"), names(categories.get(0).getAppList()));
        assertEquals(Arrays.asList("p", "ext"), names(categories.get(1).getAppList()));
        assertEquals("2/general/z/ic_card.png", categories.get(0).getAppList().get(0).mImagePath);
        assertEquals("b", categories.get(0).getAppList().get(0).catName);

        List<String> flat = names(model.getStickoApps().getValue());
        // The order of the flat list is not asserted, so it is sorted first: z and y from b and p
        // from a, with gallery, web and the external ext left out, give p, y, z.
        Collections.sort(flat);
        assertEquals(Arrays.asList("p", "y", "z"), flat);
    }

    /** A failed category query publishes nothing; a category whose app query fails is shown empty. */
    @Test
    public void failedQueriesNeitherCrashNorHoldBackTheOthers() throws Exception {
        ImageHelper.getInstance();
        System.setProperty("stubs.data", data.getRoot().getPath()); // no app_cat collection
        AppCategoryViewModel model = new AppCategoryViewModel(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // Null rather than an empty list: nothing was ever published.
        assertNull(model.getCategories().getValue());

        write("a", "{\"index\": 0}"); // no apps collection
        write("b", "{\"index\": 1}");
        write("b/apps/locale/general/p", "{\"index\": 0}");
        // A new view model, so the documents written above are read.
        model = new AppCategoryViewModel(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<AppCategoryListItem> categories = model.getCategories().getValue();
        // Category a has no apps collection, yet it is still listed with an empty list, and b
        // after it keeps its app.
        assertEquals(0, categories.get(0).getAppList().size());
        assertEquals(Arrays.asList("p"), names(categories.get(1).getAppList()));
    }
}

/*
 * Checks which children of a pack become rows in StickerListAdapter and the view type of each row.
 * Firestore documents are written as JSON files into a temporary folder, and the stubs.data
 * property is pointed at that folder for the duration of the test. A parent item lists references
 * to all seven documents, and the adapter's rows are compared with parent.getType at each
 * position. The property is restored after each test.
 */
package com.testing.unittesting.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lannolix.pojo.SPItem;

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

@RunWith(RobolectricTestRunner.class)
public class StickerListAdapterTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Read when the test instance is constructed, before the test changes the property. stubs.data
     * must already be set: System.setProperty rejects a null value in restoreData.
     */
    private final String standIn = System.getProperty("stubs.data");

    @After
    public void restoreData() {
        // Restores the original folder so later tests in the same JVM read the normal data again.
        System.setProperty("stubs.data", standIn);
    }

    private void doc(String id, String json) throws Exception {
        // A reference c/<id> is served from firestore/c/<id>.json under the data root, matching
        // the paths built further down.
        File file = new File(data.getRoot(), "firestore/c/" + id + ".json");
        // Creates firestore/c on the first call; later calls find it already there.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Hidden and too-new children get no row; a child with children spans 2 (a pack header) only
     * with handler grid or hlist, as AppConfig's span rule says.
     */
    @Test
    public void rowsAreTheVisibleChildrenAndOnlyGridOrListPacksSpanTwo() throws Exception {
        doc("hidden", "{\"display\": false}");
        doc("newer", "{\"min_version\": 999}");
        doc("grid", "{\"handler\": \"grid\", \"min_version\": 1, \"list\": [\"c/plain\"]}");
        doc("hlist", "{\"handler\": \"hlist\", \"min_version\": 1, \"list\": [\"c/plain\"]}");
        doc("bc", "{\"handler\": \"bc\", \"min_version\": 1, \"list\": [\"c/plain\"]}");
        doc("empty", "{\"handler\": \"grid\", \"min_version\": 1}");
        doc("plain", "{\"min_version\": 1}");
        // Set after every file is written and before the adapter is built, so the adapter's reads
        // see the temporary folder.
        System.setProperty("stubs.data", data.getRoot().getPath());
        SPItem parent = new SPItem();
        parent.list = new ArrayList<>();
        for (String id : new String[]{"hidden", "newer", "grid", "hlist", "bc", "empty", "plain"}) {
            parent.list.add(FirebaseFirestore.getInstance().document("c/" + id));
        }

        StickerListAdapter adapter = new StickerListAdapter(RuntimeEnvironment.getApplication(), parent, new ArrayList<>());
        // Idling lets the adapter's document loads deliver their results before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).id);
            // For each row, the adapter's type must equal parent.getType at the same position.
            assertEquals(parent.getType(i), adapter.getItemViewType(i));
        }
        // hidden and newer are dropped, and the remaining five keep the order in which the parent
        // lists them.
        assertEquals(Arrays.asList("grid", "hlist", "bc", "empty", "plain"), ids);
        // grid and hlist both have a list and span 2. bc has a list but another handler, and empty
        // has grid but no list, so both stay at 1, as does plain.
        assertEquals(Arrays.asList(2, 2, 1, 1, 1), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3),
                adapter.getItemViewType(4)));
    }
}

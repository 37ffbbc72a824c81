/*
 * Base fragment whose refresh, showItem and showAlbum do nothing, so subclasses override only what
 * they need.
 */
package com.testing.unittesting.adapter;

import androidx.fragment.app.Fragment;

import com.jalrorex.ui.gallery.AlbumItem;
import com.lannolix.pojo.SPItem;

import java.util.ArrayList;

public class StickerBaseFragment extends Fragment {

    public void refresh() {}

    public void showItem(final SPItem item) {
    }


    public void showAlbum(ArrayList<AlbumItem> albums) {
    }
}

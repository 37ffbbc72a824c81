package com.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerBaseFragment;
import com.testing.unittesting.adapter.StickerFragment;
import com.testing.unittesting.adapter.StickerListFragment;
import com.wellelor.ui.GalleryViewModel;
import com.wellelor.ui.StickerTabsFragment;

/**
 * The pages of the catalogue: 0 the sticker list (StickerFragment, which also shows the albums of
 * the gallery model), 1 the device's stickers and images (StickerListFragment), 2 the user's and
 * downloaded packs (StickerTabsFragment). The album loader the caller passes is the activity's
 * GalleryViewModel, which the pages take from the activity themselves.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TITLES = {R.string.sp_page_stickers, R.string.sp_page_recent, R.string.sp_page_packs};

    private final Context context;
    private final StickerBaseFragment[] fragments = new StickerBaseFragment[TITLES.length];

    public StickerPagerAdapter(FragmentManager fm, Context context, GalleryViewModel viewModel) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return StickerFragment.newInstance();
            case 1:
                return StickerListFragment.newInstance();
            default:
                return StickerTabsFragment.newInstance();
        }
    }

    /** Keeps the page the pager shows, whether made by getItem or restored by the manager. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        fragments[position] = (StickerBaseFragment) fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments[position] = null;
    }

    /** The page at position, or null while the pager has not made it. */
    public StickerBaseFragment getFragment(int position) {
        if (position < 0 || position >= fragments.length) return null;
        return fragments[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}

/*
 * Shows one icon per app entry in a RecyclerView. Each bound icon keeps its list position as its
 * view id. A tap on an icon reads that id back, marks the matching entry selected, and sends its
 * package name to the TokenCallback given to the constructor.
 */
package com.jalrorex.sticker2;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.TokenCallback;
import com.stickotext.pro.R;
import com.testing.unittesting.AppEntry;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

	/**
	 * The constructor's list is kept by reference, so positions here are the positions of the
	 * caller's list.
	 */
	private List<AppEntry> packages;
    private PackageManager packageManager;
	public TokenCallback listener;
	@Override
	public int getItemCount() {
		return packages.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		AppViewHolder vh = (AppViewHolder) viewHolder;
		bindIcon(vh, i);
	}

	public class AppViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon;

		public AppViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.imageView);
		}
	}

	public AppListAdapter(List<AppEntry> applications,
						  PackageManager packageManager, TokenCallback activity) {
		packages = applications;
		this.packageManager = packageManager;
		listener = activity;
	}

	public void bindIcon(AppViewHolder viewHolder, int i) {
		viewHolder.icon.setImageDrawable(packages.get(i).getAppInfo().
												loadIcon(packageManager));
		// The position stored as the id is what the click handler reads. A recycled view gets a
		// new id each time it is rebound. For example, an icon bound at position 3 gets id 3, and
		// a tap marks packages.get(3) and sends that entry's package name.
		viewHolder.icon.setId(i);
	}

	public AppViewHolder createHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).
				inflate(R.layout.launch_item, parent, false);

		AppViewHolder viewHolder = new AppViewHolder(itemView);
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// The entry is marked selected before the listener runs, so the listener already
				// sees the new state.
				packages.get(v.getId()).markSelected();
                listener.onToken(packages.get(v.getId()).getPackageName());
            }
        });

		return viewHolder;
	}
}

package com.jalrorex.sticker2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.ui.gallery.AlbumItem;
import com.jalrorex.utils.ViewCaptureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.util.ArrayList;

/**
 * Each row shows a category name above a horizontal list: the "Photo_Gallery" row lists device
 * albums, and every other row lists its stickers.
 */
public class CategoryAdapter extends RecyclerView.Adapter{
	
	ViewCaptureListener listener;
	Context context;
	private ArrayList<Category> categories;

	StorageReference storageRef  = FirebaseStorage.getInstance().getReference();
	/*
	 * Constructor
	 */
	public CategoryAdapter (Context context,ArrayList<Category> categories,ViewCaptureListener listener)
	{
		super();
		this.listener=listener;
		this.categories=categories;
		this.context = context;

		// The categories list is the caller's own list and is changed in place. The gallery row
		// goes in at index 1 only when external storage can be read and it is not there yet.
		if (categories.size() > 1 && categories.get(1).name.equals("Photo_Gallery"))
			return;
		Category galleryCategory = null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			if (ActivityCompat.checkSelfPermission
					(this.context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED) {
				// On API 23+ without the read permission nothing is inserted;
				// refreshGalleryCategory can add the row later.
				return;
			}else{
				galleryCategory = new Category("Photo_Gallery");
			}


		}else{
			galleryCategory = new Category("Photo_Gallery");
		}


		// Inserting at index 1 needs at least one category already in the list; an empty list
		// makes this throw IndexOutOfBoundsException.
		this.categories.add(1,  galleryCategory);

	}
	//recyclerview related
	private void loadGalleryItems(CategoryViewHolder viewHolder, int position) {
		Category cat  = categories.get(position);
		viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The DISTINCT prefix on the projection asks for each bucket name once, giving one
		// AlbumItem per album.
		String[] projection = {"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor myCursor = context.getContentResolver().query(uri, projection, null, null,null);
		ArrayList<AlbumItem> mAlbumItemList = new ArrayList<>();
		while (myCursor.moveToNext()) {
			AlbumItem item = new AlbumItem();
			item.albumName =(myCursor.getString(myCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
			mAlbumItemList.add(item);

		}
		myCursor.close();

		//to find the cover path as the first file from each folder in the array
		String[] coverProjection = {MediaStore.Images.Media.DATA};
		for(AlbumItem item:mAlbumItemList)
		{

			// This runs one query per album. Sorting DATA descending with LIMIT 1 takes the path
			// that sorts last as the cover; an album with no row keeps a null coverPath.
			Cursor coverCursor = context.getContentResolver().query(uri, coverProjection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME+"=?", new String[]{item.albumName}, MediaStore.Images.Media.DATA + " DESC LIMIT 1");

			if (coverCursor.moveToNext()) {

				item.coverPath =coverCursor.getString(coverCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			coverCursor.close();
		}
		//End of selecting cover path

		//custom album position ordering starts here
		//move the downloads folder to top of the list
		for(int i=0;i<mAlbumItemList.size();i++)
		{
			// Each pass moves the first album whose lowercased name contains its keyword to index
			// 0, so later passes end up higher. The final order is camera, whatsapp, facebook,
			// picture, screenshot, download, then the rest in query order.
			AlbumItem item = mAlbumItemList.get(i);

			if(item.albumName.toLowerCase().contains("download"))
			{
				// The break is needed because the list was just reordered under the running index;
				// only the first match per keyword moves.
				mAlbumItemList.remove(i);
				mAlbumItemList.add(0, item);
				break;
			}
		}

		//move the screenshot folder to the top of the list
		for(int i=0;i<mAlbumItemList.size();i++)
		{
			AlbumItem item = mAlbumItemList.get(i);
			if(item.albumName.toLowerCase().contains("screenshot"))
			{
				mAlbumItemList.remove(i);
				mAlbumItemList.add(0, item);
				break;
			}
		}
		//move the pictures folder to the top of the list
		for(int i=0;i<mAlbumItemList.size();i++)
		{
			AlbumItem item = mAlbumItemList.get(i);
			if(item.albumName.toLowerCase().contains("picture"))
			{
				mAlbumItemList.remove(i);
				mAlbumItemList.add(0, item);
				break;
			}
		}

		//move the facebook content to top of the list
		for(int i=0;i<mAlbumItemList.size();i++)
		{
			AlbumItem item = mAlbumItemList.get(i);
			if(item.albumName.toLowerCase().contains("facebook"))
			{
				mAlbumItemList.remove(i);
				mAlbumItemList.add(0, item);
				break;
			}
		}

		//move the whatsapp to top of the list
		for(int i=0;i<mAlbumItemList.size();i++)
		{
			AlbumItem item = mAlbumItemList.get(i);
			if(item.albumName.toLowerCase().contains("whatsapp"))
			{
				mAlbumItemList.remove(i);
				mAlbumItemList.add(0, item);
				break;
			}
		}

		//move the camera album to the top of the list always
		for(int i=0;i<mAlbumItemList.size();i++)
		{
			AlbumItem item = mAlbumItemList.get(i);
			if(item.albumName.toLowerCase().contains("camera"))
			{
				mAlbumItemList.remove(i);
				mAlbumItemList.add(0, item);
				break;
			}
		}
		//custom album postion ordering ends here
		AlbumAdapter albumAdapter = new AlbumAdapter (context, mAlbumItemList,null);
		viewHolder.recyclerView.setAdapter(albumAdapter);
	}


	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((CategoryViewHolder)holder,position);
	}
	/*
	 * Puts the data on ViewHolder
	 * @param viewHolder the holder item
	 * @param position the position of data in the array list
	 */

	public void bindItem(CategoryViewHolder viewHolder, int position) {
		Category cat  = categories.get(position);
		// Rows are told apart only by exact name; "Photo_Gallery" goes to the album loader.
		if(!cat.name.equals("Photo_Gallery")){
			StickerPageAdapter stickerPageAdapter = new StickerPageAdapter(context,cat.items,position,listener);
			viewHolder.recyclerView.setAdapter(stickerPageAdapter);
		}else{
			loadGalleryItems(viewHolder,position);
		}
		viewHolder.nameText.setText(cat.name);
		// A string resource named after the category supplies the shown title. getIdentifier
		// returns 0 when there is none, and then underscores become spaces, e.g. "Photo_Gallery"
		// shows as "Photo Gallery".
		int id = context.getResources().getIdentifier(cat.name, "string", context.getPackageName());

		if(id>0)
		{
			viewHolder.nameText.setText(context.getResources().getString(id));
		}else
		{
			viewHolder.nameText.setText(cat.name.replace('_', ' '));

		}
	}

	public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.ocategory_list_item, parent, false);
		return new CategoryViewHolder(itemView);
	}
	/*
	 * ViewHolder
	 */
	public static class CategoryViewHolder extends RecyclerView.ViewHolder {
		public RecyclerView recyclerView;
		public TextView nameText;

		public CategoryViewHolder(View itemView){
			super(itemView);
			recyclerView =itemView.findViewById(R.id.category_list_item);
			nameText =itemView.findViewById(R.id.category_name);
			LinearLayoutManager layManager  = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(layManager);

		}

	}

	/**
	 * This adds the gallery row after permission is granted. It returns early if the row exists,
	 * so repeated calls add it at most once.
	 */
	public void refreshGalleryCategory(){

		if(categories==null){
			return;
		}
		for(int i=0;i<categories.size();i++){//phone gallery already added

			Category cat = categories.get(i);
			// This check ignores case, while bindItem matches the name exactly.
			if(cat.name.equalsIgnoreCase("Photo_Gallery")){
				return;
			}
		}

		Category galleryCategory = null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			if (ActivityCompat.checkSelfPermission
					(this.context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_GRANTED) {
				galleryCategory = new Category("Photo_Gallery");
				this.categories.add(1,  galleryCategory);
			}


		}else{
			galleryCategory = new Category("Photo_Gallery");
			this.categories.add(1,  galleryCategory);
		}

		this.notifyDataSetChanged();
	}
}

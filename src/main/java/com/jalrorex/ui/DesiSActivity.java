/*
 * Edits a picture by stacking DrawingUiState sticker views over a base image in a FrameLayout.
 * Stickers are built from bitmaps: text rendered by the TempAdapterMain template and captured with
 * captureView, emoji drawn by a TextView, or camera and gallery images passed through an external
 * crop app. Template text is changed first and captured only after a delayed Handler message, so
 * the view can redraw. selectedSticker is shared by hitTest, the handlers and the edit and delete
 * buttons. Request codes 1 (camera), 3 (gallery) and 2 (crop) chain through onActivityResult, and
 * Share renders the container to a PNG.
 */
package com.jalrorex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrorex.sticker2.ImageGridAdapter;
import com.jalrorex.ui.custom.EmojiAdapter;
import com.jalrorex.ui.custom.FilterAdapter;
import com.jalrorex.ui.custom.ImageResourceIds;
import com.stickotext.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DesiSActivity extends Activity implements OnTouchListener, BackgroundTarget{
	
	private FrameLayout rootContainer;
	AlertDialog.Builder imageDialogBuilder;
	AlertDialog.Builder cropDialogBuilder;
	/**
	 * onCreate binds this field and rootContainer to the same R.id.container view, so the shared
	 * screenshot and the sticker stack are one layout.
	 */
	private FrameLayout canvasLayout;
	/**
	 * Image handed to the crop app: the camera's output file or a gallery pick. It survives
	 * recreation through onSaveInstanceState, and onActivityResult case 2 deletes the file it
	 * names.
	 */
	private Uri cameraImageUri;
	private Button okButton, cancelButton;
	private AlertDialog imagePickerDialog, editDialog, textInputDialog;
	private ImageButton galleryButton, cameraButton, emojiButton, textButton, editButton, deleteButton;
	private TempAdapterMain mainTemplate;
	private LinearLayout editLayout, fillColorButton, borderColorButton;
	private TopAdapter topPreview;
	private ImageView dialogImage, mainImage;
	private GridView emojiGrid;
	private EditText editTextField;
	private TextView smileyPreview;
	EmojiAdapter gridAdapter;
	/**
	 * Created with the no-argument constructor inside onCreate, so their messages run on the UI
	 * thread; their delays give mainTemplate time to redraw before it is captured.
	 */
	private Handler previewHandler, actionHandler, refreshHandler;
	private ProgressBar progressBar;
	private FilterAdapter toolPanel;
	/**
	 * Working colors of the edit dialog: showEditDialog loads them from selectedSticker and the OK
	 * button passes them to mainTemplate.setContent.
	 */
	private int borderColor=0xffffff, fillColor=0xff0000;
	/**
	 * Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair above
	 * it, so the String has length 1 or 2; an invalid code point throws IllegalArgumentException.
	 */
	private static String codePointToString(int codePoint) {
	    char[] charCodePoint = Character.toChars(codePoint);
	    return new String(charCodePoint);
	}
	 
	/**
	 * Puts the name chosen in ImageGridAdapter on the template, and half a second later
	 * actionHandler case 1003 captures it as a sticker at the bottom edge of the base image. It
	 * needs actionHandler to exist, which is why onCreate calls it last.
	 */
	private void initTemplate(){
				 
		 mainTemplate.setText(ImageGridAdapter.selectedName);
		 actionHandler.sendEmptyMessageDelayed(1003,500);
	}
	
	
	public static String codePointToString(Integer codePoint) {
	    return codePointToString(codePoint.intValue());
	}
	
    //dialog adapter
 	public class CropAppAdapter extends ArrayAdapter<CropApp> {
 		private ArrayList<CropApp> cropApps;
 	    private LayoutInflater inflater;
 		
 		public CropAppAdapter(Context context, ArrayList<CropApp> cropAppList) {
 		   super(context, R.layout.crop_selector, cropAppList);
 		   cropApps = cropAppList;
 		   inflater = LayoutInflater.from(context);
 		}
 		
 		/**
 		 * Reuses convertView when the list recycles a row and inflates crop_selector only when it
 		 * is null, then fills in the icon and label of the CropApp at that position.
 		 */
 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {
 		   View view = convertView;
 		
 			  if (view == null) {
 				  view = inflater.inflate(R.layout.crop_selector, null);
 			  }
 			
 			  CropApp cropApp = cropApps.get(position);
 			
 			  if (cropApp != null) {
 				 ImageView icon = (ImageView)view.findViewById(R.id.iv_icon);
 				 TextView name = (TextView)view.findViewById(R.id.tv_name);
 				     				 
 				 icon.setImageDrawable(cropApp.icon);
 				 name.setText(cropApp.label);
 			
 				 return view;
 			   }
 		
 			   return null;
 		   }
 		}

 	/**
 	 * One crop activity found on the device: its label, its icon, and an Intent aimed at its
 	 * component.
 	 */
 	public class CropApp{
 		 public CharSequence label;
 		 public Drawable icon;
 		 public Intent intent;
 	}
	
	private void shareBitmap(Bitmap bmap){
		try {
			//create a file to write bitmap data
			File f = new File(Environment.getExternalStorageDirectory() +"/temp.png");
			if(!f.exists())
				f.createNewFile();
	
			//write the bitmap into the file
			FileOutputStream fos = new FileOutputStream(f);
			bmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, fos);
			fos.flush();
			fos.close();
			
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" +f));
			startActivity(sharingIntent);
		}catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * Shows the edit dialog and fills it from selectedSticker, which must be non-null: its text
	 * with the cursor at the end, its bitmap, and its border and fill colors, copied into the
	 * fields the OK button later uses.
	 */
	private void showEditDialog(boolean create){
		 
		 editDialog.show();
		 editTextField.setText(selectedSticker.getText());
		 editTextField.setSelection(editTextField.getText().length());
		 dialogImage.setImageBitmap(selectedSticker.getBitmap());
		 borderColor = selectedSticker.getBorderColor();
		 fillColor = selectedSticker.getFillColor();
		 borderColorButton.setBackgroundColor(borderColor);
		 fillColorButton.setBackgroundColor(fillColor);
		 
	}
	
	 /**
	  * Rotates the point back into the sticker's unrotated frame, using its distance and angle
	  * from the center minus the rotation in radians, then checks strict half-width and
	  * half-height bounds, so a point on an edge misses. Example: center (100,100), 40 by 20,
	  * rotation 90, point (100,115): distance 15, angle 90° minus 90° = 0, so rotatedX 15 < 20 and
	  * rotatedY 0 < 10, a hit; with rotation 0, rotatedY would be 15 > 10, a miss.
	  */
	 private boolean isInsideRotatedBounds(double cX, double cY, double width, double height, double rotation, double x, double y)
	 {
	   double distX = x - cX;
	   double distY = y - cY;

	   double distance = Math.sqrt(distX * distX + distY * distY);
	   double angle = Math.atan2(distY, distX) - Math.PI * rotation/180.0d;

	   double rotatedX = distance * Math.cos(angle);
	   double rotatedY = distance * Math.sin(angle);

	   return (rotatedX > -0.5d * width) && (rotatedX < 0.5d * width) && (rotatedY > -0.5d * height) && (rotatedY < 0.5d * height);
	 }
	 
	 
	 /**
	  * Builds the picker dialog once, and the gallery button only shows it. Item 0 starts
	  * ACTION_PICK with request 3, whose result goes through startCropImage; item 1 opens the
	  * Google Images page with request 1001, which onActivityResult has no case for.
	  */
	 private void setupImagePicker(){
		 
			String[] options = new String[] {"Select from gallery", "Google Image Search"};

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, options);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					Intent intent;
					if( item==0)
					{
						intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 3);
					}
					if( item==1)
					{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://images.google.com/"));
						startActivityForResult(intent, 1001);
												
					}
				}
			});

			imagePickerDialog = builder.create();
			imagePickerDialog.setTitle("Choose Image");
		 
	 }
	 
	 /**
	  * Finds activities for the com.android.camera.action.CROP action, and with none it shows a
	  * toast and stops. Otherwise it points the intent at cameraImageUri, asks for scaling and for
	  * the result bitmap in the returned extras, and launches the first match with request 2.
	  */
	 private void startCropImage(){
		
		  //start crop app 
			final ArrayList<CropApp> cropApps = new ArrayList<CropApp>();
			
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");
			
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
			
			int size = list.size();
			
			if (size == 0) {
				Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
				return;
			
			}else{
				intent.setData(cameraImageUri);
				
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				
				if (size >= 1) {
					Intent crop = new Intent(intent);
					ResolveInfo res = list.get(0);
					crop.setComponent(new ComponentName( res.activityInfo.packageName, res.activityInfo.name));
					startActivityForResult(crop, 2);
				}
				else
					{
					for (ResolveInfo res : list) {
			        	CropApp cropApp=new CropApp();
			        	cropApp.label = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
			            cropApp.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
			            cropApp.intent = new Intent(intent);
			            cropApp.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			            cropApps.add(cropApp); 
			        }			
					
					CropAppAdapter adapter = new CropAppAdapter(getApplicationContext(), cropApps);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(DesiSActivity.this);
					 builder.setTitle("Choose Crop App");
					 builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
						 public void onClick( DialogInterface dialog, int item ) {
						 startActivityForResult(cropApps.get(item).intent, 2);
					 }});
					 
					 builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						 @Override
						 public void onCancel(DialogInterface arg0) {
							  if(cameraImageUri!=null)
							  {
								  getContentResolver().delete(cameraImageUri, null, null);
								  cameraImageUri = null;
							  }			  
						 }
					 });

					 AlertDialog alert = builder.create();
					 alert.show(); 
					 
				}
			}
			
	 }
	 /**
	  * Child 0 is the base image; every later child is cast to DrawingUiState. Only the first child
	  * equal to selectedSticker is removed; if none matches, nothing changes.
	  */
	 private void removeSelectedSticker(){
		 int i = 1;
		 while(i<canvasLayout.getChildCount()){
			 DrawingUiState sticker = (DrawingUiState) canvasLayout.getChildAt(i);
			if(sticker.equals(selectedSticker)){
				canvasLayout.removeViewAt(i);
				// The edit bar is hidden only when a match was removed; with no match it keeps its
				// state.
				editLayout.setVisibility(View.INVISIBLE);
				break;
			}
				i+=1;
		 }
	 }
	 /**
	  * Inflates the edit dialog once and keeps its views in fields that showEditDialog fills; it
	  * must run before the edit button or hitTest can show the dialog.
	  */
	 private void setupEditDialog(){
		 
		 View dialogLayout = getLayoutInflater().inflate(R.layout.edit_text_layout, null);
		 editDialog = new AlertDialog.Builder(this)
		                      .setView(dialogLayout)
		                      .create();
		 editTextField = (EditText)dialogLayout.findViewById(R.id.edit_text);
		 dialogImage = (ImageView)dialogLayout.findViewById(R.id.the_image);
		 borderColorButton = (LinearLayout)dialogLayout.findViewById(R.id.border_color_btn);
		 fillColorButton  = (LinearLayout)dialogLayout.findViewById(R.id.fill_color_btn);
		 okButton = (Button)dialogLayout.findViewById(R.id.okButton);
		 cancelButton = (Button)dialogLayout.findViewById(R.id.cancelButton);
		 
		 okButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				editDialog.hide();
				// The template takes the new text and colors first; refreshHandler recaptures it
				// 500 ms later, after it has redrawn, and puts the result on selectedSticker.
				mainTemplate.setContent(""+editTextField.getText(), borderColor, fillColor);
				refreshHandler.sendEmptyMessageDelayed(0, 500);
			}
			 
		 });
		 cancelButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					editDialog.hide();
				}
		 });
		 borderColorButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
								
			}
		 }); 
		 fillColorButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {									
				}
			 });
	 }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s);
		
		progressBar = (ProgressBar)findViewById(R.id.my_progress);
		progressBar.setVisibility(View.GONE);
		
		rootContainer = (FrameLayout)findViewById(R.id.container);
		imageDialogBuilder = new AlertDialog.Builder(this);
		cropDialogBuilder = new AlertDialog.Builder(this);
		emojiGrid = (GridView)findViewById(R.id.my_list);
		emojiGrid.setVisibility(View.GONE);
		
		gridAdapter = new EmojiAdapter(this);
		mainImage = (ImageView)findViewById(R.id.m_image);
		// The base image is the static selectedBitmap held by ImageGridAdapter.
		mainImage.setImageBitmap(ImageGridAdapter.selectedBitmap);
		
		toolPanel = new FilterAdapter(this);
		
		emojiGrid.setAdapter(gridAdapter);
		
		// Renders the tapped code point in smileyPreview, reads the view's drawing cache, and adds
		// a sticker built from a mutable copy, so the sticker does not keep the bitmap owned by
		// the view's cache.
		emojiGrid.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				emojiGrid.setVisibility(View.GONE);
				smileyPreview.setText(codePointToString(gridAdapter.codePoints.get(pos)));
				smileyPreview.setDrawingCacheEnabled(true);
		        smileyPreview.buildDrawingCache();           
		        Bitmap bitmap=smileyPreview.getDrawingCache();
		        Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
		        
				DrawingUiState sticker = new DrawingUiState(DesiSActivity.this, mutableBitmap);
				canvasLayout.addView(sticker);
			}
		});
		
		topPreview = (TopAdapter)findViewById(R.id.my_top);
		editLayout = (LinearLayout)findViewById(R.id.textview_edit_layout);
		editButton = (ImageButton)findViewById(R.id.edit_btn);
		deleteButton = (ImageButton)findViewById(R.id.delete_btn);
		
		editButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				showEditDialog(false);
			}		
		});
		// Removes selectedSticker from the canvas and clears the top preview.
		deleteButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				removeSelectedSticker();
				topPreview.setBitmap(null);
			}		
		});
		
		canvasLayout = (FrameLayout)findViewById(R.id.container);
		canvasLayout.setOnTouchListener(this);
		
		galleryButton = (ImageButton)findViewById(R.id.image_gallery);
		cameraButton = (ImageButton)findViewById(R.id.image_camera);
		emojiButton = (ImageButton)findViewById(R.id.image_emoji);
		textButton = (ImageButton)findViewById(R.id.image_text);
		if(!ImageResourceIds.isEmojiSupported())
			emojiButton.setVisibility(View.GONE);
		smileyPreview = (TextView)findViewById(R.id.textview_smile);	
		mainTemplate = (TempAdapterMain)findViewById(R.id.my_temp);	
	    Typeface  typeface = Typeface.createFromAsset(getAssets(), "fonts/knewave.ttf");
		mainTemplate.setTextType(typeface);
		mainTemplate.setText("Jai Mata Rani Ki");
		mainTemplate.setSize(28);		
		mainTemplate.setShadow(2,6,6,Color.WHITE);
		mainTemplate.setColor(Color.RED);
		smileyPreview.setText(codePointToString(Integer.valueOf(0x1F38A)));
				
			
        setupImagePicker();

		galleryButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
			
				imagePickerDialog.show();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");			
				intent = new Intent();
			}		
		});
		// Asks a camera app to write its photo to a new timestamped file in external storage and
		// starts request 1; onActivityResult then sends that file to the crop app. If no camera
		// app exists, the exception is printed and nothing opens.
		cameraButton.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent;
				  intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					 cameraImageUri = Uri.fromFile( new File( Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
					  intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					  try {
					    intent.putExtra("return-data", true);
						startActivityForResult(intent, 1);
					  } catch (ActivityNotFoundException e) {
					    e.printStackTrace();
					  }			
			}			
		});	
		
		previewHandler = new Handler(){	
			@Override
			public void handleMessage(Message msg) {							
				Bitmap mainCapture = captureView(mainTemplate);
				Bitmap mutableBitmap = mainCapture.copy(mainCapture.getConfig(), true);
				DrawingUiState sticker = new DrawingUiState(DesiSActivity.this, mutableBitmap);				
			}
		};
		
		// 1001: new text sticker, 1002: top text sticker, 1003: bottom text sticker
		actionHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 1001 adds a sticker at the constructor's default position and selects it,
				// showing the edit bar and top preview. 1002 and 1003 place it at half the canvas
				// width: 1002 at mainImage's top plus 50 px, 1003 at its bottom edge. With
				// mainImage at y 120, height 600, and a canvas 1080 wide, 1002 uses (540, 170) and
				// 1003 uses (540, 720). 1002 then sets the template to BOTTOM TEXT and posts 1003,
				// chaining both captions.
				switch(msg.what)
				{
				 case 1001:
				       { 
				        Bitmap mainCapture = captureView(mainTemplate);
				        Bitmap mutableBitmap = mainCapture.copy(mainCapture.getConfig(), true);
				        selectedSticker = new DrawingUiState(DesiSActivity.this, mutableBitmap);
				        // Recording the text and colors marks the sticker as text, which hitTest
				        // checks to show the edit button and showEditDialog uses to prefill.
				        selectedSticker.setTextStyle(mainTemplate.getText(), mainTemplate.getBorderColor(), mainTemplate.getFillColor());
				        canvasLayout.addView(selectedSticker);
				        editLayout.setVisibility(View.VISIBLE);	    		 
				        topPreview.setBitmap(mutableBitmap);
				       }
				       break;
				 case 1002: 				 
					   {
						Bitmap mainCapture = captureView(mainTemplate);
				        Bitmap mutableBitmap = mainCapture.copy(mainCapture.getConfig(), true);
				        int yPos = (int)mainImage.getY()+50;
				        selectedSticker = new DrawingUiState(DesiSActivity.this, mutableBitmap, canvasLayout.getWidth()/2, yPos);
				        selectedSticker.setTextStyle(mainTemplate.getText(), mainTemplate.getBorderColor(), mainTemplate.getFillColor());
				        canvasLayout.addView(selectedSticker);
				  
				        mainTemplate.setText("BOTTOM TEXT");
				        actionHandler.sendEmptyMessageDelayed(1003,500);
					   }
				       break;
				 case 1003:
				       {
				    		Bitmap mainCapture = captureView(mainTemplate);
					        Bitmap mutableBitmap = mainCapture.copy(mainCapture.getConfig(), true);
					        int yPos = (int)(mainImage.getY()+mainImage.getHeight());
					        selectedSticker = new DrawingUiState(DesiSActivity.this, mutableBitmap, canvasLayout.getWidth()/2, yPos);
					        selectedSticker.setTextStyle(mainTemplate.getText(), mainTemplate.getBorderColor(), mainTemplate.getFillColor());
					        canvasLayout.addView(selectedSticker);
				       }
					   break;
				}
			}
		};
		
		// Recaptures the edited template and gives the new bitmap and text style to
		// selectedSticker, so the edit changes the existing sticker instead of adding one.
		refreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bitmap mainCapture = captureView(mainTemplate);
				selectedSticker.setBitmap(mainCapture);
				selectedSticker.setTextStyle(mainTemplate.getText(), mainTemplate.getBorderColor(), mainTemplate.getFillColor());
			}
		};

		
	     mainTemplate.setText("jkjkjkj kjkjkjkj ojkjkjkjk kjkjkjkjk");
		 mainTemplate.setDrawingCacheEnabled(true);
		 mainTemplate.buildDrawingCache();
		 previewHandler.sendEmptyMessageDelayed(0, 1000);		 			
	     final EditText input = new EditText(this);	     
	     // On OK with non-empty text it sets the template text and posts 1001, which adds the text
	     // sticker after the template has redrawn; empty text and Cancel add nothing.
	     textInputDialog = new AlertDialog.Builder(this)
	     .setTitle("Enter your text")
	     .setView(input)
	     .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 if(!input.getText().toString().equals("")){
	        		 mainTemplate.setText(""+input.getText());	        	 
	        		 actionHandler.sendEmptyMessageDelayed(1001,500);  
	        	 }
	         }
	     }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {

	         }
	     }).create();
	     
	     textButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				input.setText("");
				 textInputDialog.show();			
			}		
		});	

		emojiButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				emojiGrid.setVisibility(View.VISIBLE);
			}		
		});	
		
		setupEditDialog();
		// Comes last because it posts to actionHandler and sets text on mainTemplate, both set up
		// above.
		initTemplate();
 	
	}
	
	
	/**
	 * The sticker the edit and delete buttons act on; set by hitTest and by actionHandler when it
	 * adds a text sticker, and null until one of those runs.
	 */
	private DrawingUiState selectedSticker;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1001, Menu.NONE,"Share")
        .setIcon(android.R.drawable.ic_menu_share)    
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case 1001:
		{
		 // Captures the whole container, base image and stickers together, and shares it.
		 viewToBitmap(rootContainer);
		}
		break;
	}
	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Draws the view at its current size into a new ARGB_8888 bitmap and shares it; before layout
	 * the size is 0 and Bitmap.createBitmap throws IllegalArgumentException.
	 */
	public void viewToBitmap(View view){
		
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		view.draw(c);
		shareBitmap(bmp);
		
	}	
	
	/**
	 * Draws the same way as viewToBitmap but returns the bitmap; the template must already show
	 * its new text, which the delayed messages allow for.
	 */
	public Bitmap captureView(View view){		
		
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		view.draw(c);
		return bmp;
		
	}	

	/**
	 * Results other than RESULT_OK are dropped, so a cancelled camera or crop leaves no sticker.
	 * Camera (1) and gallery (3) results go to startCropImage, and the crop result (2), read from
	 * the "data" extra that return-data asked for, becomes a sticker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
	   if (resultCode != RESULT_OK) return;

		    switch (requestCode) {
		     case 1:
		    	 startCropImage(); //returns 2
		    	 break;
		     case 2:
		     //get result of crop activity
		     Bundle extras = data.getExtras();
		      if (extras != null) {
		         
		    	 Bitmap cropBmap=extras.getParcelable("data");
		    	 DrawingUiState sticker = new DrawingUiState(DesiSActivity.this, cropBmap);
		    	 canvasLayout.addView(sticker);
		      
		      }
		      //delete temp file; after a gallery pick cameraImageUri is null
		      if (cameraImageUri != null) {
		        File f = new File(cameraImageUri.getPath());
		        if (f.exists()) {
		          f.delete();
		        }
		      }
		    break;
		 
		    case 3: //gallery pick
		    	cameraImageUri = data.getData();
			   startCropImage(); //returns 2
			   // The picked image is the user's own file, so the crop result must not delete it.
			   cameraImageUri = null;
		    break;
		 
		 }

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera and crop apps may outlive this activity; their results still need the URI.
		outState.putParcelable("camera_image_uri", cameraImageUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
	}

	 @Override
     public  boolean onTouch(View view, MotionEvent event) {
             return true;
     }
	/**
	 * Walks the stickers from the last child, drawn on top, down to index 1, skipping the base
	 * image. It selects the first whose rotated bounds, centered at translateX and translateY with
	 * the image size times scale, contain (x, y). A hit shows the edit bar and top preview, and
	 * shows the edit button only for text stickers. It opens the edit dialog at once when the text
	 * still reads "tap to edit text" in any letter case. Returns the hit sticker, or null.
	 */
	@Override
	public DrawingUiState hitTest(float x, float y){
		boolean hit;
		int i = canvasLayout.getChildCount()-1;
		// After a miss selectedSticker is the sticker picked before.
		DrawingUiState picked = selectedSticker;
	   while(i>=1){	  
		    selectedSticker = (DrawingUiState) canvasLayout.getChildAt(i);
	        hit = isInsideRotatedBounds(selectedSticker.translateX, selectedSticker.translateY, selectedSticker.imageWidth*selectedSticker.scale, selectedSticker.imageHeight*selectedSticker.scale, selectedSticker.rotation, x, y);
	      	if(hit){	         			
	         editLayout.setVisibility(View.VISIBLE);
	         editButton.setVisibility(View.GONE);
	         topPreview.setBitmap(selectedSticker.getBitmap());
	         if(selectedSticker.hasTextStyle()){
	        	 editButton.setVisibility(View.VISIBLE);
	        	 if(selectedSticker.getText().equalsIgnoreCase("tap to edit text"))
	        	  showEditDialog(true);
	         }
	         return selectedSticker;
	         
	      	}
	        i-=1;

      }
	   
	   selectedSticker = picked;
	   return null;
		
	}

	@Override
	public void setBGImage(String imagePath) {
			
	}

	@Override
	public void setBGColor(int color) {
			
	}


}

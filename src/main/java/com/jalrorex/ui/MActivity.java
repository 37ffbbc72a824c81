/*
 * Shows a base picture in a frame and lets the user stack movable stickers on it: captions, emoji
 * glyphs, heart images and camera or gallery photos passed through a crop app. Captions are drawn
 * by setting text on the off-screen taTop view and posting delayed handler messages that copy the
 * view into a bitmap once it has a size, retrying every 500 ms when it does not. currentSticker is
 * the sticker that edit, delete and update act on, and hitTest is what picks it. cameraImageUri
 * carries the photo from the camera or gallery through the crop app and survives activity
 * recreation. The Share menu item draws the whole frame into a PNG and offers it through a send
 * chooser.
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.jalrorex.utils.AdConsent;
import com.stickotext.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Touches on the sticker frame are consumed by onTouch, and hitTest gives BackgroundTarget callers
 * the sticker under a point.
 */
public class MActivity extends Activity implements View.OnTouchListener, BackgroundTarget {
	private FrameLayout container;


	/**
	 * The bitmap is sized to the view's current layout, so the view must already be measured,
	 * because Bitmap.createBitmap throws for a zero width or height.
	 */
	public void viewToBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		shareBitmap(bitmap);
	}

	private LinearLayout textEditLayout;
	private TopAdapter topAdapter;
	private EditText editText;

	private ImageView editImage;
	private Button okButton;
	private Button cancelButton;
	private LinearLayout borderColorButton;
	private LinearLayout fillColorButton;
	private ProgressBar progressBar;

	private FilterAdapter textRenderer;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m);

		context = this;

		progressBar = (ProgressBar) this.findViewById(R.id.my_progress);
		progressBar.setVisibility(View.GONE);

		container = (FrameLayout) this.findViewById(R.id.container);

		bannerDialogBuilder = new AlertDialog.Builder(this);
		shareDialogBuilder = new AlertDialog.Builder(this);

		emojiGrid = (GridView) this.findViewById(R.id.my_list);
		emojiGrid.setVisibility(View.GONE);
		emojiAdapter = new EmojiAdapter(this);

		heartGrid = (GridView) this.findViewById(R.id.my_heart_list);
		heartGrid.setVisibility(View.GONE);
		heartGrid.setAdapter(new ImageGridAdapter(this));

		mainImage = (ImageView) this.findViewById(R.id.m_image);


        // The image_id extra falls back to a bundled drawable. The values -1 and -2 instead mean
        // the bitmap comes from the "bitmap" extra.
        int imageId = this.getIntent().getIntExtra("image_id", R.drawable.m_101);

        Bitmap bm = null;
        if (imageId != -1 && imageId != -2)
			mainImage.setImageResource(imageId);
        else {
            // Both -1 and -2 first read the extra as a file path; decodeFile gives null when
            // nothing can be decoded.
            bm = BitmapFactory.decodeFile(this.getIntent().getStringExtra("bitmap"));

            // For -1 the same extra is then read as Base64, and a successful decode replaces the
            // file result. If decoding throws, the file result stays; if the bytes are not an
            // image, decodeByteArray gives null. Only this case reserves 75 dp above and below the
            // picture.
            if (imageId != -2) {
                byte[] decodedImage =
                        new byte[0];
                try {
                    decodedImage = Base64.decode(this.getIntent().getStringExtra("bitmap"),Base64.DEFAULT);
                    bm = BitmapFactory.decodeByteArray(decodedImage,
                            0, decodedImage.length);
                } catch (Exception e) {
                    e.getMessage();
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainImage.getLayoutParams();
                lp.topMargin = (int) dpToPx(75);
                lp.bottomMargin = (int) dpToPx(75);
            }

            mainImage.setImageBitmap(bm);
        }

		textRenderer = new FilterAdapter(this);

		emojiGrid.setAdapter(emojiAdapter);

		// The chosen code point is rendered into smileText, and its drawing cache is copied into a
		// mutable bitmap, so the new sticker does not share the view's cache.
		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				emojiGrid.setVisibility(View.GONE);

				smileText.setText(toEmojiString(emojiAdapter.codePoints
						.get(position)));

				smileText.setDrawingCacheEnabled(true);
				smileText.buildDrawingCache();

				Bitmap bitmap = smileText.getDrawingCache();
				bitmap = bitmap.copy(bitmap.getConfig(), true);

				DrawingUiState image = new DrawingUiState(MActivity.this,
						bitmap);

				stickerContainer.addView(image);
			}
		});

		// topAdapter shows a preview of the selected sticker's bitmap.
		topAdapter = (TopAdapter) this.findViewById(R.id.my_top);

		textEditLayout = (LinearLayout) this
				.findViewById(R.id.textview_edit_layout);
		editButton = (ImageButton) this.findViewById(R.id.edit_btn);
		deleteButton = (ImageButton) this.findViewById(R.id.delete_btn);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openEditDialog(false);
			}
		});

		// Removes currentSticker from the frame and clears the preview.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				removeSelectedSticker();
				topAdapter.setBitmap(null);
			}
		});

		// This is the same view as container, so a shared image includes the base picture and
		// every sticker. The listener returns true for every event.
		stickerContainer = (FrameLayout) this.findViewById(R.id.container);
		stickerContainer.setOnTouchListener(this);

		galleryButton = (ImageView) this.findViewById(R.id.image_gallery);
		cameraButton = (ImageView) this.findViewById(R.id.image_camera);
		emojiButton = (ImageView) this.findViewById(R.id.image_emoji);
		textButton = (ImageView) this.findViewById(R.id.image_text);
		loveButton = (ImageView) this.findViewById(R.id.image_love);
        // Hide emoji if not available
        if (!ImageResourceIds.isEmojiSupported()) {
            emojiButton.setVisibility(View.GONE);
        }
		smileText = (TextView) this.findViewById(R.id.textview_smile);

		// taTop is the hidden caption renderer: every text sticker is a snapshot of it, so its
		// text and style must be set before a capture runs.
		taTop = (TempAdapterMain) this.findViewById(R.id.my_temp);

		taTop.setText("Jai Mata Rani Ki");
		taTop.setSize(28);
		taTop.setShadow(2, 6, 6, Color.BLACK);
		taTop.setColor(Color.WHITE);

		smileText.setText(toEmojiString(0x1F38A));

		setupImageChooser();

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Request code 3 marks a gallery pick in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 3);

			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new
				 Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 // The photo is written to a timestamped file in external storage, and its URI is
				 // kept for the crop step that follows request code 1.
				 cameraImageUri =
				 Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
				 intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				 try {
				 intent.putExtra("return-data", true);
				 MActivity.this.startActivityForResult(intent, 1		);
				 }
				 catch(ActivityNotFoundException e) {
				 e.printStackTrace();
				 }

			}
		});

		// Builds caption stickers in steps. 1001 adds a sticker where DrawingUiState places it by
		// default and selects it. 1002 places the top caption, then queues 1003 for the bottom
		// caption. When taTop has no size yet, the same step is posted again 500 ms later, up to
		// maxRetries times, and then dropped.
		stepHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bitmap bitmap = null;

				switch (msg.what) {
				case 1001:

					bitmap = captureView(taTop);

					if (bitmap != null) {

						// The retry counter is shared with updateHandler and captureView, so each
						// success or give-up resets it to zero for the next chain.
						retryCount = 0;
						bitmap = bitmap.copy(bitmap.getConfig(), true);

						currentSticker = new DrawingUiState(MActivity.this,
								bitmap);
						// Recording the text and colours lets the edit dialog reload them and lets
						// hitTest treat the sticker as a caption.
						currentSticker.setTextStyle(taTop.getText(),
								taTop.getBorderColor(), taTop.getFillColor());

						stickerContainer.addView(currentSticker);

						textEditLayout.setVisibility(View.VISIBLE);

						topAdapter.setBitmap(bitmap);

					} else if (retryCount < maxRetries) {
						retryCount++;
						stepHandler.sendEmptyMessageDelayed(msg.what, 500);
					} else {
						retryCount = 0;
					}

					break;

				case 1002:

					bitmap = captureView(taTop);

					if (bitmap != null) {

						retryCount = 0;
						bitmap = bitmap.copy(bitmap.getConfig(), true);
						int y = 0;

						// The top caption is centred horizontally, 30 dp below the frame's top
						// edge. At density 2.0 with the frame at y = 100, that is y = 100 + 60 =
						// 160.
						y = (int) (stickerContainer.getY()) + (int) dpToPx(30);

						currentSticker = new DrawingUiState(MActivity.this,
								bitmap, stickerContainer.getWidth() / 2, y);
						currentSticker.setTextStyle(taTop.getText(),
								taTop.getBorderColor(), taTop.getFillColor());

						stickerContainer.addView(currentSticker);

						// taTop is relabelled before step 1003 is queued, and the 500 ms delay
						// gives the view time to lay out the new text before it is captured.
						taTop.setText("BOTTOM TEXT");

						stepHandler.sendEmptyMessageDelayed(1003, 500);

					} else if (retryCount < maxRetries) {
						retryCount++;
						stepHandler.sendEmptyMessageDelayed(msg.what, 500);
					} else {
						retryCount = 0;
					}

					break;

				case 1003:

					bitmap = captureView(taTop);

					if (bitmap != null) {

						retryCount = 0;
						bitmap = bitmap.copy(bitmap.getConfig(), true);

						int y = 0;
						// The bottom caption sits 30 dp above the frame's bottom edge. With y =
						// 100, height 800 and density 2.0, that is 900 − 60 = 840.
						y = (int) (stickerContainer.getY()
								+ stickerContainer.getHeight());

						currentSticker = new DrawingUiState(MActivity.this,
								bitmap, stickerContainer.getWidth() / 2, y
										- (int) dpToPx(30));
						currentSticker.setTextStyle(taTop.getText(),
								taTop.getBorderColor(), taTop.getFillColor());

						stickerContainer.addView(currentSticker);

					} else if (retryCount < maxRetries) {
						retryCount++;
						stepHandler.sendEmptyMessageDelayed(msg.what, 500);
					} else {
						retryCount = 0;
					}

					break;

				default:
					break;
				}

			}
		};

		// Re-captures taTop into the existing currentSticker after an edit instead of adding a
		// sticker, so currentSticker must not be null when it runs.
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Bitmap bitmap = null;

				bitmap = captureView(taTop);

				if (bitmap != null) {

					retryCount = 0;

					currentSticker.setBitmap(bitmap);
					currentSticker.setTextStyle(taTop.getText(),
							taTop.getBorderColor(), taTop.getFillColor());

				} else if (retryCount < maxRetries) {
					retryCount++;
					updateHandler.sendEmptyMessageDelayed(msg.what, 500);
				} else {
					retryCount = 0;
				}

			}

		};

		// This text is replaced by showTopTextHint at the end of onCreate, before any queued
		// capture runs.
		taTop.setText("jkjkjkj kjkjkjkj ojkjkjkjk kjkjkjkjk");
		taTop.setDrawingCacheEnabled(true);
		taTop.buildDrawingCache();

		final EditText textInput = new EditText(this);
		textInputDialog = new AlertDialog.Builder(this).setTitle("Enter your text")
				.setView(
						textInput)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Empty input is ignored. Any other text becomes taTop's content,
								// and step 1001 turns it into a new sticker half a second later.
								if (!textInput.getText().toString().equals("")) {

									taTop.setText("" + textInput.getText());
									retryCount = 0;
									stepHandler.sendEmptyMessageDelayed(1001,
											500);

								}
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// do nothing
							}
						}).create();

		textButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The same EditText is reused by every dialog, so it is cleared before each
				// showing.
				textInput.setText("");
				

				textInputDialog.show();
			}
		});

		emojiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				emojiGrid.setVisibility(View.VISIBLE);

			}
		});

		loveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				heartGrid.setVisibility(View.VISIBLE);
			}
		});

		initEditDialog();

		showTopTextHint();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 1001 is matched in onOptionsItemSelected. It is separate from the handler
		// message with the same number.
		MenuItem share = menu.add(Menu.NONE, 1001, Menu.NONE,
				"Share");
		share.setIcon(android.R.drawable.ic_menu_share);
		share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1001:

			viewToBitmap(container);

			break;
		

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each share overwrites the same temp.png in external storage with a full-quality PNG and
	 * sends it as a file URI. An I/O error is printed and no chooser is shown.
	 */
	private void shareBitmap(Bitmap bitmap) {

		try {

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/temp.png");

			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream ostream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			ostream.flush();
			ostream.close();

			Intent share = new Intent(Intent.ACTION_SEND);

			share.setType("image/*");

			share.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + file));

			if (!AdConsent.getInstance(this).isPremium(this)) {

				// nextInt(4) returns 0 to 3, so users who are not premium get the extra text on
				// about one share in four.
				if (random.nextInt(4) == 2) {

					share.putExtra(
							Intent.EXTRA_TEXT,
							"shareapp.example");
				}

			}

			startActivity(Intent.createChooser(share, ""));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * currentSticker must not be null. Its text, bitmap and colours are loaded into the dialog,
	 * and the colours are also kept in fields for the OK button to pass on.
	 */
	private void openEditDialog(boolean newAdd) {
		editDialog.show();

		editText.setText(currentSticker.getText());
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		editText.setSelection(editText.getText().length());
		editImage.setImageBitmap(currentSticker.getBitmap());
		borderColor = currentSticker.getBorderColor();
		fillColor = currentSticker.getFillColor();
		borderColorButton.setBackgroundColor(borderColor);
		fillColorButton.setBackgroundColor(fillColor);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Checks whether a point lies strictly inside a rectangle centred on the origin point and
	 * turned by angleDegrees. The offset from the centre is turned back by the angle and compared
	 * with half the width and height. Example: centre (100,100), 40×20 box at 90°, point
	 * (100,115): offset (0,15), angle 90° − 90° = 0, so local (15,0) with 15 < 20 and 0 < 10,
	 * which is inside. The same point misses the unrotated box because 15 > 10.
	 */
	private boolean isPointInRotatedBox(double originX, double originY,
			double boxWidth, double boxHeight, double angleDegrees, double px,
			double py) {
		// Translate px and py.
		double translatedX = px - originX;
		double translatedY = py - originY;

		double vectorLength = Math.sqrt(translatedX * translatedX
				+ translatedY * translatedY);
		double theta = Math.atan2(translatedY, translatedX) - angleDegrees
				* Math.PI / 180;
		double rotatedX = vectorLength * Math.cos(theta);
		double rotatedY = vectorLength * Math.sin(theta);

		return rotatedX > -0.5 * boxWidth && rotatedX < 0.5 * boxWidth
				&& rotatedY > -0.5 * boxHeight && rotatedY < 0.5 * boxHeight;
	}

	/**
	 * Converts a Unicode code point to a String of chars
	 * 
	 * @param codePoint
	 *            int value of the code point
	 * @return String object of chars
	 */
	private static String codePointToString(int codePoint) {
		// Character.toChars gives one char for a Basic Multilingual Plane code point and a
		// surrogate pair above it. An invalid code point throws IllegalArgumentException.
		return new String(Character.toChars(codePoint));
	}

	/**
	 * Converts an Integer code point to a String of chars
	 * 
	 * @param codePoint
	 *            Integer value of the code point
	 * @return String object of chars
	 */
	public static String toEmojiString(Integer codePoint) {
		// A null Integer throws NullPointerException on unboxing.
		return codePointToString(codePoint.intValue());
	}

	@Override
	public DrawingUiState hitTest(float x, float y) {

		// Walks from the last-added child down, so the topmost sticker wins. Child 0 is never
		// tested. Every child from index 1 up must be a DrawingUiState or the cast throws.
		// After a miss currentSticker is the sticker picked before.
		DrawingUiState picked = currentSticker;
		for (int i = stickerContainer.getChildCount() - 1; i >= 1; i--) {
			currentSticker = (DrawingUiState) stickerContainer.getChildAt(i);

			// The hit box is the sticker's image size times its scale, centred on
			// translateX/translateY and turned by its rotation in degrees.
			if (isPointInRotatedBox(currentSticker.translateX,
					currentSticker.translateY, currentSticker.imageWidth
							* currentSticker.scale, currentSticker.imageHeight
							* currentSticker.scale, currentSticker.rotation, x,
					y)) {

				// A hit shows the edit bar. The edit button is shown only for caption stickers,
				// because only they carry text that the dialog can change.
				textEditLayout.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.GONE);

				topAdapter.setBitmap(currentSticker.getBitmap());

				if (currentSticker.hasTextStyle()) {
					editButton.setVisibility(View.VISIBLE);

					// The two placeholder captions, compared without regard to case, open the
					// editor on their first hit so the user can replace them.
					if (currentSticker.getText()
							.equalsIgnoreCase("tap to edit top text")
							|| currentSticker.getText().equalsIgnoreCase(
									"bottom text")) {
						openEditDialog(true);
					}
				}

				return currentSticker;
			}

		}

		currentSticker = picked;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are dropped, including any camera temp file.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// Camera result: cameraImageUri already names the file the camera wrote, so it goes
		// straight to cropping.
		case 1:
			startCropFlow();
			break;

		case 3:
			// Gallery result: the picked image's URI is what the crop app receives.
			cameraImageUri = data.getData();
			startCropFlow();
			// The picked image is the user's own file, so the crop result must not delete it.
			cameraImageUri = null;
			break;

		case 2:

			// Crop result: because the crop was asked for with return-data, the cropped bitmap
			// comes back in the "data" extra and becomes a new sticker.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");

				DrawingUiState image = new DrawingUiState(MActivity.this,
						photo);

				stickerContainer.addView(image);

			}

			// Deletes the camera's temp file; after a gallery pick cameraImageUri is null.
			if (cameraImageUri != null) {
				File file = new File(cameraImageUri.getPath());

				if (file.exists()) {
					file.delete();
				}
			}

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
		// Gives null when the URI was not saved.
		cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
	}

	private Handler stepHandler;

	private DrawingUiState currentSticker;
	private FrameLayout stickerContainer;
	private Uri cameraImageUri;

	private AlertDialog imageChooserDialog;
	private float scale = 1f;
	/**
	 * retryCount counts repeated capture attempts. With maxRetries = 5, a step runs at most six
	 * times, 500 ms apart.
	 */
	private int retryCount = 0, maxRetries = 5;
	private TextView smileText;
	private TempAdapterMain taTop;

	private ImageView galleryButton;
	private ImageView cameraButton;
	private ImageView emojiButton;
	private ImageView loveButton;
	private ImageView textButton;
	private ImageView editButton;
	private ImageView deleteButton;
	private GridView heartGrid;
	EmojiAdapter emojiAdapter;
	private GridView emojiGrid;
	private AlertDialog editDialog;

	/**
	 * Both colours are overwritten by openEditDialog before the OK button, the only reader, can
	 * pass them on.
	 */
	private int borderColor = 0xffffff;
	private int fillColor = 0xff0000;

	private Handler updateHandler;

	@Override
	public void setBGImage(String path) {
	}

	@Override
	public void setBGColor(int color) {
	}

	/**
	 * Returns null while the view has zero width or height, which is the signal that makes both
	 * handlers retry. On success it clears retryCount and draws the view into a new ARGB_8888
	 * bitmap.
	 */
	public Bitmap captureView(View view) {

		if (view.getHeight() != 0 && view.getWidth() != 0) {
			retryCount = 0;
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
					view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			return bitmap;
		} else
			return null;
	}

	/**
	 * Multiplies by the display density: 30 dp at density 2.0 gives 60 px.
	 */
	private float dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return dp * displayMetrics.density;
	}

	AlertDialog.Builder bannerDialogBuilder;
	AlertDialog.Builder shareDialogBuilder;
	private ImageView mainImage;
	private Random random = new Random();

	private AlertDialog textInputDialog;

	/**
	 * Built once and reused. The buttons call hide, not dismiss, so the same dialog and views come
	 * back on the next openEditDialog.
	 */
	private void initEditDialog() {

		final View view = getLayoutInflater().inflate(R.layout.edit_text_layout,
				null);

		editDialog = new AlertDialog.Builder(this).setView(view).create();

		editText = (EditText) view.findViewById(R.id.edit_text);
		editImage = (ImageView) view.findViewById(R.id.the_image);
		borderColorButton = (LinearLayout) view.findViewById(R.id.border_color_btn);
		fillColorButton = (LinearLayout) view.findViewById(R.id.fill_color_btn);
		okButton = (Button) view.findViewById(R.id.okButton);
		cancelButton = (Button) view.findViewById(R.id.cancelButton);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				editDialog.hide();
				// OK passes the edited text and colours to taTop, and updateHandler captures the
				// result into the selected sticker after 500 ms.
				taTop.setContent(editText.getText() + "", borderColor,
						fillColor);

				retryCount = 0;
				updateHandler.sendEmptyMessageDelayed(0, 500);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editDialog.hide();
			}
		});

		borderColorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		fillColorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

	}

	/**
	 * Builds a chooser dialog. Item 0 starts the same gallery pick as the gallery button; item 1
	 * opens the web image search with request code 1001, which onActivityResult has no case for.
	 */
	private void setupImageChooser() {

		String[] items = new String[] { "Select from gallery",
				"Google Image Search" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 3);
					break;
				case 1:
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://images.google.com/"));
					startActivityForResult(myIntent, 1001);
					break;

				}

			}

		});

		imageChooserDialog = builder.create();
		imageChooserDialog.setTitle("Choose Image");

	}

	/**
	 * Sends the image at cameraImageUri to the first activity that answers the crop action, with
	 * request code 2, so onActivityResult adds the result as a sticker. If no activity answers, a
	 * toast is shown and nothing else happens.
	 */
	private void startCropFlow() {
		final ArrayList<CropAppItem> cropOptions = new ArrayList<CropAppItem>();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);

		int size = list.size();

		if (size == 0) {
			Toast.makeText(this, "Can not find image crop app",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			intent.setData(cameraImageUri);

			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);

			if (size >= 1) {
				Intent cropIntent = new Intent(intent);
				ResolveInfo res = list.get(0);

				cropIntent.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));

				startActivityForResult(cropIntent, 2);
			} else {
				// Builds a picker row with the label and icon of each crop app. Choosing one
				// starts it with request code 2; cancelling deletes the image at cameraImageUri
				// through the content resolver and clears the URI.
				for (ResolveInfo res : list) {
					final CropAppItem item = new CropAppItem();
					item.label = getPackageManager().getApplicationLabel(
							res.activityInfo.applicationInfo);
					item.icon = getPackageManager().getApplicationIcon(
							res.activityInfo.applicationInfo);
					item.intent = new Intent(intent);
					item.intent.setComponent(new ComponentName(
							res.activityInfo.packageName, res.activityInfo.name));
					cropOptions.add(item);
				}

				CropAppAdapter cropAdapter = new CropAppAdapter(
						getApplicationContext(), cropOptions);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Choose Crop App");
				builder.setAdapter(cropAdapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								startActivityForResult(cropOptions.get(item).intent, 2);
							}
						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (cameraImageUri != null) {
							getContentResolver().delete(cameraImageUri,
									null, null);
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
	 * Starts the 1002 → 1003 chain with the placeholder captions that hitTest recognises, so the
	 * first tap on either one opens the editor.
	 */
	private void showTopTextHint() {
		taTop.setText("TAP TO EDIT TOP TEXT");
		retryCount = 0;
		stepHandler.sendEmptyMessageDelayed(1002, 500);
	}

	/**
	 * Removes only the first child equal to currentSticker, skips children of other types, and
	 * hides the edit bar only when a match was found.
	 */
	private void removeSelectedSticker() {
		for (int i = 0; i < stickerContainer.getChildCount(); i++) {
			if (stickerContainer.getChildAt(i) instanceof DrawingUiState) {
				DrawingUiState sticker = (DrawingUiState) stickerContainer
						.getChildAt(i);
				if (sticker.equals(currentSticker)) {
					stickerContainer.removeViewAt(i);
					textEditLayout.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * Holds one crop app's launch intent, label and icon for the crop picker.
	 */
	public class CropAppItem {
		public Intent intent;
		public CharSequence label;
		public Drawable icon;
	}

	/**
	 * Shows each crop app in the crop_selector layout. Recycled row views are reused, and a null
	 * item yields a null view.
	 */
	public class CropAppAdapter extends ArrayAdapter<CropAppItem> {
		private ArrayList<CropAppItem> items;
		private LayoutInflater inflater;

		public CropAppAdapter(Context context, ArrayList<CropAppItem> items) {
			super(context, R.layout.crop_selector, items);
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.crop_selector, null);

			CropAppItem item = items.get(position);
			if (item != null) {
				((ImageView) convertView.findViewById(R.id.iv_icon))
						.setImageDrawable(item.icon);
				((TextView) convertView.findViewById(R.id.tv_name))
						.setText(item.label);
				return convertView;
			}
			return null;
		}
	}

}

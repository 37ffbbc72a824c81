/*
 * Lets the user layer stickers over a frame and share the result as a PNG. Stickers come from
 * three sources: a photo picked or taken with the camera and then passed through an external crop
 * activity, an emoji or sticker grid whose cell is rendered to a bitmap, and text drawn by
 * templateView and captured through Handlers after a short delay. Each sticker is a DrawingUiState
 * child of stickerLayer. hitTest picks the topmost one under a point, and selectedSticker keeps it
 * for the edit and delete buttons. imageUri carries the photo across the startActivityForResult
 * round trips and is saved with the instance state.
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

import com.jalrorex.grid.MGridActivity;
import com.jalrorex.ui.custom.EmojiAdapter;
import com.jalrorex.ui.custom.FilterAdapter;
import com.jalrorex.ui.custom.ImageResourceIds;
import com.jalrorex.ui.custom.StickerAdapter;
import com.stickotext.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CropActivity extends Activity implements BackgroundTarget, View.OnTouchListener {

    // Image crop support
    static final int REQUEST_CODE_IMAGE_CROP = 2;

    private ProgressBar progressBar;
    private FrameLayout rootContainer;
    private FilterAdapter filterAdapter;
    EmojiAdapter emojiAdapter;
    StickerAdapter stickerAdapter;
    AlertDialog.Builder optionsDialogBuilder;
    AlertDialog.Builder confirmDialogBuilder;
    private TempAdapterMain templateView;
    private AlertDialog chooserDialog;

    /**
     * The sticker that the edit and delete buttons act on; hitTest and stickerHandler set it, and
     * it is null until one of them has run.
     */
    private DrawingUiState selectedSticker;
    /**
     * Same view as rootContainer (both are R.id.container), so sharing rootContainer captures
     * every sticker.
     */
    private FrameLayout stickerLayer;
    private LinearLayout editLayout;
    private ImageButton editButton;
    private ImageButton deleteButton;
    /**
     * Previews the selected sticker's bitmap; the delete button clears it to null.
     */
    private TopAdapter topView;
    private TextView smileTextView;
    private ImageButton galleryButton;
    private ImageButton cameraButton;
    private ImageButton textButton;
    private ImageButton stickerButton;
    private ImageButton emojiButton;
    private Handler snapshotHandler;
    private Handler stickerHandler;
    private Handler updateHandler;
    private GridView gridView;
    private AlertDialog textDialog;
    private AlertDialog editDialog;
    private ImageView previewImage;
    private EditText editText;
    private LinearLayout borderColorButton;
    private LinearLayout fillColorButton;
    private Button okButton;
    private Button cancelButton;
    /**
     * Loaded from the selected sticker when the edit dialog opens and handed to
     * templateView.setContent when OK is pressed.
     */
    private int borderColor = 0xffffff;
    private int fillColor = 0xff0000;
    /**
     * URI of the image being cropped: the camera's output file, or the gallery pick while
     * launchCropApp runs. It survives the external activities through onSaveInstanceState.
     */
    private Uri imageUri;

    /**
     * Tells a grid tap what to capture: true draws the emoji code point through smileTextView,
     * false captures the tapped cell itself.
     */
    private boolean gridShowsEmoji = true;

    /**
     * Character.toChars gives one char up to 0xFFFF and a surrogate pair above it, e.g. 0x41 gives
     * "A" and 0x10000 gives a two-char string. An invalid code point throws
     * IllegalArgumentException.
     */
    private static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Unboxes its argument, so a null Integer throws NullPointerException.
     */
    public static String integerToString(Integer codePoint) {
        return codePointToString(codePoint);
    }

    /**
     * Builds the chooser without showing it; the gallery button shows it. Item 0 asks for a pick
     * with request code 3, which onActivityResult sends to cropping. Item 1 opens the image search
     * page with code 1001, which onActivityResult has no case for.
     */
    private void showImageChooser() {
        final String[] items = new String[] {
            "Select from gallery",
            "Google Image Search"
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch(item) {
                    case 0: {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 3);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://images.google.com/"));

                        startActivityForResult(intent, 1001);
                        break;
                    }
                }
            }
        });
        chooserDialog = builder.create();
        chooserDialog.setTitle("Choose Image");
    }

    private void saveAndShare(Bitmap bitmap) {

        FileOutputStream fos = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory()+ "/temp.png");
            if(!file.exists()){
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
            startActivity(sendIntent);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tests whether a point lies inside a rectangle centred on the anchor and rotated by angle
     * degrees. The point is turned by -angle about the anchor and then compared with half the
     * width and height; a point on an edge counts as outside. Example: anchor (0,0), width 100,
     * height 20, angle 90, point (0,40) gives distance 40 and bearing pi/2. Minus pi/2 leaves 0,
     * so the local point is (40,0), inside because |40| < 50 and |0| < 10.
     */
    private boolean isPointInside(double anchorX, double anchorY, double width, double height, double angle, double pointX,
            double pointY) {

        double distX = pointX - anchorX;
        double distY = pointY - anchorY;

        double distance = Math.sqrt(distX * distX + distY * distY);

        double curAngle = Math.atan2(distY, distX);
        // Converts degrees to radians and subtracts them from the point's bearing, so the
        // rectangle's axes line up with x and y.
        double newAngle = curAngle - (Math.PI * angle / 180.0d);

        double localX = Math.cos(newAngle) * distance;
        double localY = Math.sin(newAngle) * distance;

        return localX > (width * -0.5d) && localX < (width * 0.5d)
            && localY > (height * -0.5d) && localY < (height * 0.5d);
    }

    /**
     * Asks the package manager for activities that handle the crop action for images. It starts
     * the first match with imageUri as data and requests the cropped bitmap back in the result
     * extras through "return-data". With no match it shows a toast and returns, leaving imageUri
     * unchanged.
     */
    private void launchCropApp() {
        final ArrayList<CropAppInfo> cropAppsList = new ArrayList<>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        int size = list.size();

        if (size == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();

            return;
        } else {
            intent.setData(imageUri);

            intent.putExtra("scale", true);

            intent.putExtra("return-data", true);

            if (size >= 1) {
                Intent cropIntent = new Intent(intent);
                ResolveInfo res = list.get(0);

                // Setting the component makes the intent explicit, so the system shows no chooser
                // of its own.
                cropIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                startActivityForResult(cropIntent, REQUEST_CODE_IMAGE_CROP);
            } else {
                for (ResolveInfo res : list) {
                    final CropAppInfo info = new CropAppInfo();

                    info.label = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    info.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    info.intent = new Intent(intent);
                    info.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropAppsList.add(info);
                }

                CropAppAdapter adapter = new CropAppAdapter(getApplicationContext(), cropAppsList);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose Crop App");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        startActivityForResult(cropAppsList.get(item).intent, REQUEST_CODE_IMAGE_CROP);
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (imageUri != null) {
                            getContentResolver().delete(imageUri, null, null);
                            imageUri = null;
                        }
                    }
                });

                AlertDialog alert = builder.create();

                alert.show();
            }
        }
    }

    /**
     * Removes the first child equal to selectedSticker and hides the edit bar; if nothing matches,
     * the layer and the bar stay as they are. Every child must be a DrawingUiState or the cast
     * throws ClassCastException.
     */
    private void removeSelectedSticker() {
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            DrawingUiState child = (DrawingUiState) stickerLayer.getChildAt(i);

            if (child.equals(selectedSticker)) {
                stickerLayer.removeViewAt(i);

                editLayout.setVisibility(View.GONE);

                break;
            }
        }
    }

    /**
     * Inflates the text edit dialog once and keeps its widgets in fields. editButton fills them
     * from selectedSticker before each show. OK passes the text and colors to templateView, and
     * 500 ms later updateHandler captures the result into selectedSticker.
     */
    private void setupEditDialog() {
        View content = getLayoutInflater().inflate(R.layout.edit_text_layout, null);

        editDialog = new AlertDialog.Builder(this).setView(content).create();

        editText = (EditText) content.findViewById(R.id.edit_text);
        previewImage = (ImageView) content.findViewById(R.id.the_image);
        borderColorButton = (LinearLayout) content.findViewById(R.id.border_color_btn);
        fillColorButton = (LinearLayout) content.findViewById(R.id.fill_color_btn);
        okButton = (Button) content.findViewById(R.id.okButton);
        cancelButton = (Button) content.findViewById(R.id.cancelButton);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keeps the dialog and its views for the next edit, whereas dismiss would
                // not.
                editDialog.hide();

                // Concatenating with "" turns the Editable into a String.
                templateView.setContent("" + editText.getText(), borderColor, fillColor);

                // The capture is posted for 500 ms later rather than run now, so templateView is
                // laid out and drawn with the new text first.
                updateHandler.sendEmptyMessageDelayed(0, 500);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already be
     * laid out, because Bitmap.createBitmap throws IllegalArgumentException for a width or height
     * of 0.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);

        return bitmap;
    }

    /**
     * The BackgroundTarget background callbacks have no effect on this screen.
     */
    @Override
    public void setBGColor(int bgColor) {

    }

    @Override
    public void setBGImage(String URI) {

    }

    @Override
    public DrawingUiState hitTest(float x, float y) {
        // Walks from the last child down, so the sticker drawn on top wins. After a miss
        // selectedSticker is the sticker picked before. Every child of stickerLayer must be a
        // DrawingUiState or the cast throws.
        DrawingUiState picked = selectedSticker;
        for (int i = stickerLayer.getChildCount() - 1; i >= 0; i--) {
            selectedSticker = (DrawingUiState) stickerLayer.getChildAt(i);

            // The box is the sticker's image size times its scale, centred on
            // translateX/translateY and turned by rotation degrees, as isPointInside expects.
            if (isPointInside(selectedSticker.translateX, selectedSticker.translateY, selectedSticker.imageWidth * selectedSticker.scale,
                selectedSticker.imageHeight * selectedSticker.scale, selectedSticker.rotation, x, y)) {

                editLayout.setVisibility(View.VISIBLE);
                // The edit button is hidden first and shown again only for a text sticker, so it
                // never stays up from an earlier pick.
                editButton.setVisibility(View.GONE);

                topView.setBitmap(selectedSticker.getBitmap());

                // If its a textview, show edit
                if (selectedSticker.hasTextStyle()) {
                    editButton.setVisibility(View.VISIBLE);
                }

                return selectedSticker;
            }
        }

        selectedSticker = picked;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns at once, leaving imageUri as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A gallery pick (3) and a camera result (1) both go to cropping. A camera result relies on
        // imageUri having been set before the capture started.
        switch (requestCode) {
            case 3: {
                imageUri = data.getData();
                launchCropApp();
                // The picked image is the user's own file, so the crop result must not delete it.
                imageUri = null;
                break;
            }
            case 1: {
                launchCropApp();

                break;
            }
            case REQUEST_CODE_IMAGE_CROP: {
                Bundle extras = data.getExtras();

                // The crop app returns the bitmap in the "data" extra because "return-data" was
                // requested; without extras no sticker is added.
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");

                    // addView appends, so the cropped image lands on top of the earlier stickers.
                    DrawingUiState sticker = new DrawingUiState(this, photo);

                    stickerLayer.addView(sticker);
                }

                // For the camera's file URI this deletes the captured photo once the crop is
                // done; after a gallery pick imageUri is null.
                if (imageUri != null) {
                    File f = new File(imageUri.getPath());

                    if (f.exists()) {
                        f.delete();
                    }
                }

                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera and crop apps may outlive this activity; their results still need the URI.
        outState.putParcelable("camera_image_uri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs only with a non-null bundle, so this gets back the URI saved
        // above, or null if none was set.
        imageUri = savedInstanceState.getParcelable("camera_image_uri");
    }

    /**
     * Sets the screen up in order: views and adapters, the grid, the edit and delete bar, the
     * source buttons, the three capture Handlers, then the dialogs. The Handlers exist before any
     * dialog can post to them, and editButton's listener relies on setupEditDialog having run by
     * the time it is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        progressBar = (ProgressBar) findViewById(R.id.my_progress);
        progressBar.setVisibility(View.GONE);

        rootContainer = (FrameLayout) findViewById(R.id.container);

        optionsDialogBuilder = new AlertDialog.Builder(this);
        confirmDialogBuilder = new AlertDialog.Builder(this);

        gridView = (GridView) findViewById(R.id.my_list);
        gridView.setVisibility(View.GONE);

        this.emojiAdapter = new EmojiAdapter(this);
        this.stickerAdapter = new StickerAdapter(this);
        this.filterAdapter = new FilterAdapter(this);

        // The grid starts on emojis, matching gridShowsEmoji's initial true.
        gridView.setAdapter(emojiAdapter);

        // A tap hides the grid and turns the choice into a bitmap sticker. In emoji mode the code
        // point is rendered through smileTextView's drawing cache; otherwise the tapped cell
        // itself is captured.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                gridView.setVisibility(View.GONE);

                Bitmap captured;

                if(gridShowsEmoji){
                    smileTextView.setText(integerToString(emojiAdapter.codePoints.get(position)));
                    smileTextView.setDrawingCacheEnabled(true);
                    smileTextView.buildDrawingCache();

                    captured = smileTextView.getDrawingCache();
                }else{
                    v.setDrawingCacheEnabled(true);
                    v.buildDrawingCache();

                    captured = v.getDrawingCache();
                }

                // The drawing cache belongs to the view, so the sticker gets its own mutable copy
                // with the same config.
                Bitmap mutableBitmap = captured.copy(captured.getConfig(), true);

                DrawingUiState sticker = new DrawingUiState(CropActivity.this, mutableBitmap);

                stickerLayer.addView(sticker);
            }
        });

        topView = (TopAdapter) findViewById(R.id.my_top);
        editLayout = (LinearLayout) findViewById(R.id.textview_edit_layout);
        editButton = (ImageButton) findViewById(R.id.edit_btn);
        deleteButton = (ImageButton) findViewById(R.id.delete_btn);

        // Reads selectedSticker, which hitTest set when it showed this button for a text sticker;
        // the colors are then kept in fields for OK to reuse.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.show();

                editText.setText(selectedSticker.getText());
                previewImage.setImageBitmap(selectedSticker.getBitmap());
                borderColor = selectedSticker.getBorderColor();
                fillColor = selectedSticker.getFillColor();

                borderColorButton.setBackgroundColor(borderColor);
                fillColorButton.setBackgroundColor(fillColor);
            }

        });

        // Also clears topView's preview, even when no child matched.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedSticker();

                topView.setBitmap(null);
            }

        });

        // Every touch on this layer goes to onTouch, which consumes it.
        stickerLayer = (FrameLayout) findViewById(R.id.container);
        stickerLayer.setOnTouchListener(this);

        galleryButton = (ImageButton) findViewById(R.id.image_gallery);
        cameraButton = (ImageButton) findViewById(R.id.image_camera);
        emojiButton = (ImageButton) findViewById(R.id.image_emoji);
        stickerButton = (ImageButton) findViewById(R.id.image_sticker);
        textButton = (ImageButton) findViewById(R.id.image_text);

        // When ImageResourceIds reports no emoji support, the emoji button is hidden and the grid
        // is only opened through the sticker button.
        if(!ImageResourceIds.isEmojiSupported()) {
            emojiButton.setVisibility(View.GONE);
        }

        smileTextView = (TextView) findViewById(R.id.textview_smile);

        // templateView renders text stickers; the Handlers below capture it into bitmaps.
        templateView = (TempAdapterMain) findViewById(R.id.my_temp);
        templateView.setText("Jai Mata Rani Ki");
        templateView.setSize(30);
        templateView.setShadow(2, 6, 6, Color.WHITE);
        templateView.setColor(Color.RED);

        smileTextView.setText(integerToString(127882));

        // Only builds chooserDialog; the gallery button shows it.
        showImageChooser();

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick itself starts from item 0 of this dialog.
                chooserDialog.show();

                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");

                Intent intent = new Intent();
            }
        });

        // Puts the output URI in imageUri before launching, so case 1 of onActivityResult can crop
        // the photo and the crop result can delete the file. The timestamp gives each capture its
        // own file name. If no camera activity exists, the ActivityNotFoundException is caught and
        // its stack trace printed.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                imageUri = Uri.fromFile(
                                         new File(Environment.getExternalStorageDirectory(),
                                                  "tmp_avatar_" +
                                                  String.valueOf(System.currentTimeMillis())
                                                  + ".jpg"));

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                try {
                    intent.putExtra("return-data", true);

                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        this.snapshotHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bitmap bit = captureView(templateView);
                Bitmap mutableBitmap = bit.copy(bit.getConfig(), true);

                DrawingUiState sticker = new DrawingUiState(CropActivity.this, mutableBitmap);
            }
        };

        // Turns the text just set on templateView into a new sticker. It captures the view,
        // records the text and colors so the edit dialog can load them later, makes the sticker
        // the selection, and shows the edit bar with its preview in topView.
        this.stickerHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bitmap bit = captureView(templateView);
                Bitmap mutableBitmap = bit.copy(bit.getConfig(), true);

                selectedSticker = new DrawingUiState(CropActivity.this, mutableBitmap);
                selectedSticker.setTextStyle(templateView.getText(), templateView.getBorderColor(), templateView.getFillColor());

                stickerLayer.addView(selectedSticker);

                editLayout.setVisibility(View.VISIBLE);

                topView.setBitmap(mutableBitmap);
            }
        };

        // Updates selectedSticker in place after an edit, replacing its bitmap and text style with
        // a fresh capture of templateView. selectedSticker must still be set when this runs 500 ms
        // after OK.
        this.updateHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bitmap bit = captureView(templateView);

                selectedSticker.setBitmap(bit);
                selectedSticker.setTextStyle(templateView.getText(), templateView.getBorderColor(), templateView.getFillColor());
            }
        };

        templateView.setText("jkjkjkj kjkjkjkj ojkjkjkjk kjkjkjkjk");

        templateView.setDrawingCacheEnabled(true);
        templateView.buildDrawingCache();

        snapshotHandler.sendEmptyMessageDelayed(0, 1000);

        // One EditText serves every text dialog; the text button clears it before each show.
        final EditText input = new EditText(this);

        this.textDialog = new AlertDialog.Builder(this).setTitle("Enter your text").setView(input).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int whichButton)
            {
                // Only an empty string is skipped, so input of just spaces still becomes a
                // sticker. The capture waits 500 ms so templateView is drawn with the new text.
                if (!input.getText().toString().equals(""))
                {
                    templateView.setText("" + input.getText());
                    stickerHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton)
            {
                // Ignore Changes
            }
        }).create();

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");

                textDialog.show();
            }
        });

        // Both grid buttons set the adapter and the flag together, because the tap handler reads
        // the flag to decide what to capture.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.setAdapter(emojiAdapter);
                gridView.setVisibility(View.VISIBLE);

                gridShowsEmoji = true;
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.setAdapter(stickerAdapter);
                gridView.setVisibility(View.VISIBLE);

                gridShowsEmoji = false;
            }
        });

        setupEditDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1001 and 1002 are the ones onOptionsItemSelected switches on.
        menu.add(Menu.NONE, 1002, Menu.NONE, "Memes").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, 1001, Menu.NONE, "Share").setIcon(android.R.drawable.ic_menu_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share (1001) draws rootContainer, which holds the stickers, into a bitmap and shares it;
        // Memes (1002) opens MGridActivity. Both fall through to super, whose result is returned.
        switch(item.getItemId()) {
            case 1001: {
                viewToBitmap(rootContainer);
                break;
            }
            case 1002: {
                Intent intent = new Intent();
                intent.setClass(this, MGridActivity.class);

                startActivity(intent);

                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
       // Consumes every touch on stickerLayer without acting on it.
       return true;
    }

    /**
     * Same capture as captureView, but the bitmap goes straight to saveAndShare; the view needs a
     * non-zero size.
     */
    public void viewToBitmap(View view) {
        Bitmap bit = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);

        view.draw(canvas);

        saveAndShare(bit);
    }

    /**
     * One crop activity for the picker dialog: its label and icon for display, plus an explicit
     * intent that starts it.
     */
    public class CropAppInfo {
        public CharSequence label;
        public Drawable icon;
        public Intent intent;
    }

    /**
     * Lists CropAppInfo entries with the crop_selector row layout.
     */
    public class CropAppAdapter extends ArrayAdapter<CropAppInfo> {
        private ArrayList<CropAppInfo> items;
        private LayoutInflater inflater;

        public CropAppAdapter(final Context context, final ArrayList<CropAppInfo> items) {
            super(context, R.layout.crop_selector, items);

            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position,
                            final View convertView,
                            final ViewGroup parent) {
            View v = convertView;

            // Inflates a row only when no recycled view is passed in; a recycled row has its icon
            // and name overwritten below.
            if (v == null) {
                v = inflater.inflate(R.layout.crop_selector, null);
            }

            final CropAppInfo info = items.get(position);

            if (info != null) {
                final ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
                final TextView nameView = (TextView) v.findViewById(R.id.tv_name);

                icon.setImageDrawable(info.icon);
                nameView.setText(info.label);

                return v;
            }

            return null;
        }
    }
}

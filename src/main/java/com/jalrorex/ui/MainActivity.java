/*
 * Runs the text-sticker screen: the message field feeds every text view in the TempAdapter tile,
 * an emoji grid builds a row of emoji strings, and Share renders the content layout to a PNG and
 * sends it. onCreate finds the views, sets the tile's starting text, size and colors, and wires
 * the listeners. Share goes through a Handler so that the capture runs on the main thread after a
 * short delay; viewToBitmap then draws the layout and shareBitmap writes and sends the file.
 */
package com.jalrorex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrorex.ui.custom.EmojiAdapter;
import com.jalrorex.ui.custom.SmileConstants;
import com.stickotext.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity implements TextWatcher{
	private Handler handler;
	private TempAdapter tempAdapter;	
	private TextView backButton,exitButton,smileView;
	private GridView symbolGrid;
	private EditText messageView,smileInput;
	EmojiAdapter symbolAdapter;
	/**
	 * Emoji strings in the order they were picked, starting with the default smile; the back
	 * button removes items from the end.
	 */
	ArrayList<String> selectedItems=new ArrayList<String>();
 	private RelativeLayout contentLayout;
 	
 	/**
 	 * Joins the items with no separator, so ["a", "b"] shows as "ab"; an empty list shows empty
 	 * text.
 	 */
 	private void refreshSmileText(){
 		String fullText="";
 		for(int i=0;i<selectedItems.size();i++){
 			String message=selectedItems.get(i);
 			fullText+=message;
 		}
 		smileView.setText(fullText);
 	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_activity);
		tempAdapter=(TempAdapter)findViewById(R.id.my_temp);
		contentLayout=(RelativeLayout)findViewById(R.id.activity_content);
		
 		messageView=(EditText) findViewById(R.id.message_txt);
 		// Registered before the setText call below, so setting the default message also reaches
 		// the tile through onTextChanged.
 		messageView.addTextChangedListener(this);
 		smileInput=(EditText)findViewById(R.id.smile_txt);
 		smileView=(TextView)findViewById(R.id.textview_smile);
 		selectedItems.add(SmileConstants.DEFAULT_SMILE);
 		tempAdapter.setAllText(SmileConstants.DEFAULT_MESSAGE+"");
 		smileView.setText(SmileConstants.DEFAULT_SMILE+"");
 		messageView.setText(SmileConstants.DEFAULT_MESSAGE+"");
 		// TempAdapter multiplies by its scale of 2, giving 60 sp text.
 		tempAdapter.setSize(30);
 		// TempAdapter.setBorderColor uses only the last argument; the radius and offsets are
 		// ignored there.
 		tempAdapter.setBorderColor(2, 6, 6, Color.WHITE);
 		tempAdapter.setColor(Color.RED);
 		backButton=(TextView)findViewById(R.id.back_btn);
 		exitButton=(TextView)findViewById(R.id.exit_btn);
 		backButton.setVisibility(View.GONE);
 		exitButton.setVisibility(View.GONE);
 		
 		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guard keeps remove from throwing on an empty list; the default smile can be
				// removed as well.
				if(selectedItems.size()>0)
				selectedItems.remove(selectedItems.size()-1);
				refreshSmileText();	
			}
		});
 		
 		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				symbolGrid.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);	
			}
		});
 		// Created on the main thread, so the delayed capture also runs there, where the view may
 		// be drawn.
 		handler=new Handler(){
 			@Override
 			public void handleMessage(Message msg) {
 				viewToBitmap(contentLayout);
 			}
 		};
 		symbolGrid=(GridView)findViewById(R.id.my_list);
 		symbolGrid.setVisibility(View.GONE);
 		symbolAdapter=new EmojiAdapter(this);
 		symbolGrid.setAdapter(symbolAdapter);
 		symbolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			
 			@Override
 			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
 				// Looks up the code point for the tapped cell in the adapter's list, turns it into
 				// a string and appends it.
 				int code=symbolAdapter.codePoints.get(pos);
 				String message=MActivity.toEmojiString(code);
 				selectedItems.add(message);
 				refreshSmileText();
 			}
 		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1000 and 1001 are matched in onOptionsItemSelected; both items are always shown in
		// the action bar.
		MenuItem editItem= menu.add(Menu.NONE,1000,Menu.NONE,"Edit");
		editItem.setIcon(android.R.drawable.ic_menu_edit);
		editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem shareItem=menu.add(Menu.NONE,1001,Menu.NONE,"Share");
		shareItem.setIcon(android.R.drawable.ic_menu_share);
		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1000:
			// Shows the grid with its back and exit buttons; the exit button hides all three
			// again.
			symbolGrid.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			break;
		case 1001:
			tempAdapter.setAllText(messageView.getText()+"");
			// give the text views time to redraw before capturing them
			handler.sendEmptyMessageDelayed(0, 100);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Mirrors every edit of the message field into the tile; the other two TextWatcher methods do
	 * nothing.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tempAdapter.setAllText(s+"");
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size; Bitmap.createBitmap throws
	 * if the view has zero width or height, for example before it is laid out.
	 */
	public void viewToBitmap(View view){
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		view.draw(canvas);
		shareBitmap(returnedBitmap);
	}
	private void shareBitmap(Bitmap bitmap){
		try {
		    // The name is fixed at the external storage root, so every share overwrites the
		    // previous image.
		    File file = new File(Environment.getExternalStorageDirectory()+"/temp.png");
		    if (!file.exists()) {
		    	file.createNewFile();
		    	
		    }
		    FileOutputStream fOut = new FileOutputStream(file);
		    // PNG is lossless, so the quality value of 100 is ignored.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		    fOut.flush();
		    fOut.close();
		    Intent share = new Intent(Intent.ACTION_SEND);
		    share.setType("image/*");
		    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file));
		    startActivity(share);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
		    e.printStackTrace();
		    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
		}
		
	}

}

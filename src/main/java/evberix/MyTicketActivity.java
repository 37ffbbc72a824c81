/*
 * Scans Tambola tickets from a photo of a QR code and keeps them in a list. onCreate binds the
 * RecyclerView and status line to TicketListViewModel's LiveData, so the view model owns the
 * tickets and the screen only redraws on change. takePicture hands the camera app a FileProvider
 * URI for one fixed cache file. onActivityResult reads that file or a returned thumbnail,
 * downsamples it in decodePhoto, decodes the QR text with zxing in readQrCode, and passes the text
 * to the view model to parse and add. A missing picture, an unreadable code and a parse error all
 * end in the same message.
 */
package evberix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.stickotext.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import evberix.adapter.TicketAdapter;
import evberix.viewmodel.TicketListViewModel;

/**
 * The player's tickets: a photo of the host's QR code (the platform's capture intent) is read with
 * zxing and its tickets are added to the list, where the player marks the drawn numbers.
 */
public class MyTicketActivity extends AppCompatActivity {
    static final int REQUEST_CAPTURE = 11;

    private TicketListViewModel viewModel;
    private TicketAdapter ticketAdapter;
    private TextView statusText;
    /**
     * One reused path under the cache dir; takePicture deletes it first, so a non-zero length
     * after capture means the camera wrote a new photo.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tambola_my_tickets);
        photoFile = new File(new File(getCacheDir(), "tambola"), "ticket_scan.jpg");
        statusText = (TextView) findViewById(R.id.status_txt);

        RecyclerView ticketList = (RecyclerView) findViewById(R.id.ticket_list);
        ticketAdapter = new TicketAdapter(this, new ArrayList<Ticket>(), true);
        ticketList.setLayoutManager(new LinearLayoutManager(this));
        ticketList.setAdapter(ticketAdapter);

        // ViewModelProviders keeps the view model across configuration changes, so scanned tickets
        // survive a rotation, and LiveData hands its current list and status to the new observers.
        viewModel = ViewModelProviders.of(this).get(TicketListViewModel.class);
        viewModel.getTickets().observe(this, new Observer<ArrayList<Ticket>>() {
            @Override
            public void onChanged(ArrayList<Ticket> tickets) {
                ticketAdapter.setTickets(tickets);
            }
        });
        viewModel.getStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Only a status of exactly 1000 selects the newer message; every other value shows
                // the older one.
                statusText.setText(status == 1000 ? R.string.tambola_status_newer : R.string.tambola_status_older);
            }
        });

        findViewById(R.id.scan_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });
        // Reached through "SCAN MY TICKET", so the camera opens at once.
        if (savedInstanceState == null) {
            // Skipped when state is restored, so recreating the screen, for example after
            // returning from the camera, does not open the camera again.
            takePicture();
        }
    }

    private void takePicture() {
        photoFile.getParentFile().mkdirs();
        // Removes the previous scan so onActivityResult cannot decode a stale photo when the
        // camera writes nothing.
        photoFile.delete();
        Uri output = TicketPhotoProvider.getUriForFile(this, TicketPhotoProvider.AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            statusText.setText(R.string.tambola_no_camera);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled capture are ignored, leaving the list and status as
        // they were.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        Bitmap picture = null;
        if (photoFile.length() > 0) {
            picture = decodePhoto(photoFile);
        } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // A camera app that ignores EXTRA_OUTPUT returns a small picture instead.
            picture = (Bitmap) data.getExtras().get("data");
        }
        // Each failure stays null down the chain: no picture gives no code, and no code gives no
        // tickets.
        String code = picture == null ? null : readQrCode(picture);
        ArrayList<Ticket> scanned = null;
        if (code != null) {
            try {
                // Text that parseTickets rejects by throwing is handled like an unreadable code.
                scanned = viewModel.parseTickets(code);
            } catch (RuntimeException notATicketCode) {
                scanned = null;
            }
        }
        if (scanned == null) {
            statusText.setText(R.string.tambola_no_ticket_code);
        } else if (scanned.size() > 0) {
            viewModel.addTickets(scanned);
            // The count is passed twice, once to choose the plural form and once as its format
            // argument; for example, 3 picks the other form with 3 filled in.
            statusText.setText(getResources().getQuantityString(R.plurals.tambola_tickets_added, scanned.size(), scanned.size()));
        }
    }

    /** Camera photos are large; they are read at no more than about 2000 pixels a side. */
    private Bitmap decodePhoto(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(file, options);
        int sample = 1;
        // Doubles the sample until the longer side fits 2048: a 4000 x 3000 photo gives 4000 >
        // 2048, so sample 2 and a 2000 x 1500 bitmap.
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        // Fresh options are needed because the first set still has inJustDecodeBounds on and would
        // return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decodeStream(file, options);
    }

    private static Bitmap decodeStream(File file, BitmapFactory.Options options) {
        // try-with-resources closes the stream on every path; a missing or unreadable file yields
        // null, as does data BitmapFactory cannot decode.
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private String readQrCode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One ARGB int per pixel: a 2000 x 1500 bitmap needs 3,000,000 ints, about 12 MB.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the ARGB pixels into grey levels, and HybridBinarizer
        // thresholds them block by block rather than with one global cut.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}

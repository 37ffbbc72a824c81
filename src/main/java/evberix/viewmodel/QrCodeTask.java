/*
 * Renders a string as a QR code bitmap off the main thread and delivers it through LiveData.
 * doInBackground encodes the content given at construction. onPostExecute, which AsyncTask runs on
 * the main thread, passes the bitmap to publishResult, and publishResult sets it on the shared
 * MutableLiveData. Encoding failures give null, and null is never published, so observers see no
 * update.
 */
package evberix.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.stickotext.pro.R;

class QrCodeTask extends AsyncTask {
    String content;
    Context context;
    MutableLiveData<Bitmap> result;

    public QrCodeTask(Context context,String content,MutableLiveData<Bitmap> result){
        this.content = content;
        this.context = context;
        this.result = result;
    }

    /**
     * Asks ZXing for a 500 by 500 QR matrix with no hints, then copies it row by row into a flat
     * pixel array, choosing the black or the white color resource for each set or unset entry.
     * Content that ZXing rejects with IllegalArgumentException returns null instead of a bitmap.
     */
    Bitmap encodeQrCode(Context context,String value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    value,
                    BarcodeFormat.QR_CODE,
                    500, 500, null
            );

        } catch (IllegalArgumentException e) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            // offset is the index of the first pixel of row y in the flat array.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = context.getResources().getColor(bitMatrix.get(x, y) ?
                        R.color.QRCodeBlackColor : R.color.QRCodeWhiteColor);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight,
                Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, 500, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * A WriterException is printed and null is returned, which publishResult then ignores.
     */
    protected Bitmap generateBitmap(String... strings) {
        Bitmap bitmap = null;
        try {
            bitmap = encodeQrCode(context, content);
        } catch (WriterException writerException) {
            writerException.printStackTrace();

        }
        return bitmap;
    }

    protected void publishResult(Bitmap result) {
        // setValue has to run on the main thread, which onPostExecute provides.
        if(result != null){
            this.result.setValue(result);
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return generateBitmap((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        publishResult((Bitmap) o);
    }
}

package evberix;

import androidx.core.content.FileProvider;

/**
 * Hands the camera app a place for the ticket photo (paths in xml/tambola_photo_paths).
 */
public class TicketPhotoProvider extends FileProvider {
    public static final String AUTHORITY = "com.stickotext.pro.tambola.provider";
}

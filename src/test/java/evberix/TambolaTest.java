/*
 * Robolectric tests of the tambola game: a host creates tickets in a dialog that shows them as a
 * QR code, sells or discards them and draws numbers, while a player scans that code through the
 * camera flow and marks numbers. Helpers start screens from HomeActivity, fill the create dialog
 * and wait for the QR image. They fake a capture by writing a picture where the capture intent
 * points, and lay out ticket lists so their 27 cells can be read. Other tests check
 * TicketGenerator's ticket rules and the payload format with its version check through
 * TicketListViewModel.
 */
package evberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import evberix.viewmodel.TicketListViewModel;

@RunWith(RobolectricTestRunner.class)
public class TambolaTest {

    /**
     * Runs the tasks already queued on the paused main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks buttonId on a fresh home screen, checks the started class, and builds that activity
     * from the same intent so any extras it carries arrive.
     */
    private static <T extends Activity> T startFromHome(int buttonId, Class<T> expected) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Accepts the most recent dialog, then idles so work posted by the button runs.
     */
    private static void confirm() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types count and name into the create dialog and presses Create; returns the dialog. */
    private static AlertDialog create(TambolaMainActivity host, String count, String name) {
        // The first idle lets the dialog appear before latestDialog looks it up.
        host.findViewById(R.id.create_ticket).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.num_txt)).setText(count);
        ((EditText) dialog.findViewById(R.id.player_name_txt)).setText(name);
        dialog.findViewById(R.id.create).performClick();
        return dialog;
    }

    private static Bitmap waitForQr(AlertDialog dialog) throws InterruptedException {
        View progress = dialog.findViewById(R.id.progress_bar);
        // Polls up to 250 times at 20 ms, about five seconds of real time; the sleep gives work
        // running off the main looper time to finish, and each idle runs what it posts back. The
        // assert fails if the progress bar is still showing.
        for (int i = 0; i < 250 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        ImageView qr = dialog.findViewById(R.id.qr_img);
        // The QR view must hold a BitmapDrawable by then, or the cast fails.
        return ((BitmapDrawable) qr.getDrawable()).getBitmap();
    }

    /** The TicketBox text views of every ticket the list shows, ticket by ticket. */
    private static ArrayList<ArrayList<TextView>> shownCells(View list) {
        // A 4000-pixel height lets every ticket row be laid out, not only those fitting a phone
        // screen; the list is treated as a ViewGroup whose children each hold a sticker_grid of
        // cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ArrayList<ArrayList<TextView>> res = new ArrayList<>();
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup grid = rows.getChildAt(i).findViewById(R.id.sticker_grid);
            ArrayList<TextView> cells = new ArrayList<>();
            for (int c = 0; c < grid.getChildCount(); c++) {
                cells.add((TextView) grid.getChildAt(c).findViewById(R.id.textview));
            }
            res.add(cells);
        }
        return res;
    }

    /**
     * Cells are painted with ColorDrawables, so the colour is read directly; another background
     * type fails the cast.
     */
    private static int background(TextView v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void hostCreatesSellsAndDrawsNumbersMarkedOnTickets() throws Exception {
        TambolaMainActivity host = startFromHome(R.id.host_game, TambolaMainActivity.class);
        // Creates three tickets; selling and confirming closes the dialog and adds them to
        // host.tickets.
        AlertDialog dialog = create(host, "3", "Asha");
        waitForQr(dialog);
        dialog.findViewById(R.id.sold).performClick();
        idle();
        confirm();
        assertFalse(dialog.isShowing());
        assertEquals(3, host.tickets.size());
        assertEquals("3 Tickets Created", ((TextView) host.findViewById(R.id.ticket_sold)).getText().toString().trim());
        // The stored player name begins with the typed name upper-cased and ' - '.
        assertTrue(host.tickets.get(0).playerName.startsWith("ASHA - "));

        host.findViewById(R.id.start_game).performClick();
        NumberGeneratorScreen screen = host.findViewById(R.id.number_screen);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.create_ticket).getVisibility());
        Set<String> drawn = new HashSet<>();
        // Thirty draws give thirty distinct numbers, and currentPosition counts from zero, so it
        // ends at 29.
        for (int i = 0; i < 30; i++) {
            host.findViewById(R.id.draw_number).performClick();
            drawn.add(((TextView) host.findViewById(R.id.current_number)).getText().toString());
        }
        assertEquals(30, drawn.size());
        assertEquals(29, screen.currentPosition);

        // Back during the game leaves the start button reading Resume Game; tapping the sold label
        // then shows the ticket container.
        host.onBackPressed();
        assertEquals("Resume Game", ((TextView) host.findViewById(R.id.start_game)).getText().toString());
        host.findViewById(R.id.ticket_sold).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ticket_container).getVisibility());
        ArrayList<ArrayList<TextView>> shown = shownCells(host.findViewById(R.id.ticket_list));
        assertEquals(3, shown.size());
        int marked = 0;
        // Each ticket shows 27 cells; a cell is red exactly when its text is a drawn number, and
        // blanks and undrawn numbers stay white. marked > 0 confirms some drawn number landed on
        // the host's tickets.
        for (ArrayList<TextView> ticket : shown) {
            assertEquals(27, ticket.size());
            for (TextView cell : ticket) {
                String text = cell.getText().toString();
                boolean isDrawn = !text.isEmpty() && drawn.contains(text);
                assertEquals(text, isDrawn ? Color.RED : Color.WHITE, background(cell));
                if (isDrawn) marked++;
            }
        }
        assertTrue(marked > 0);

        host.onBackPressed();
        host.findViewById(R.id.exit_game).performClick();
        idle();
        confirm();
        assertTrue(host.isFinishing());
    }

    /** Photographs the given picture for the player screen's pending capture request. */
    private static void photograph(MyTicketActivity player, Bitmap picture) throws Exception {
        // Takes the pending for-result launch, which removes it from the shadow's queue.
        Intent capture = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes where the FileProvider's uri points: the cache's tambola folder.
        assertEquals(TicketPhotoProvider.AUTHORITY, output.getAuthority());
        assertEquals("tambola_scan", output.getPathSegments().get(0));
        // The uri's last segment is the file name inside the cache's tambola folder;
        // FileOutputStream does not create folders, so that folder must already exist when the
        // capture starts.
        File file = new File(new File(player.getCacheDir(), "tambola"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity gets RESULT_OK with an empty intent; the picture itself is only in the
        // file.
        shadowOf(player).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
    }

    private static Bitmap qr(String text) throws Exception {
        // Draws a 400x400 QR code of text, a black pixel for each set module and white elsewhere.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 400; x++)
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    @Test
    public void playerScansHostQrIntoSameTicketsAndMarksThem() throws Exception {
        TambolaMainActivity host = Robolectric.buildActivity(TambolaMainActivity.class).setup().get();
        AlertDialog dialog = create(host, "2", "Ravi");
        // The host's QR bitmap is kept to serve as the camera picture on the player side.
        Bitmap hostQr = waitForQr(dialog);
        dialog.findViewById(R.id.sold).performClick();
        idle();
        confirm();

        MyTicketActivity player = startFromHome(R.id.scan_ticket, MyTicketActivity.class);
        photograph(player, hostQr);
        TextView status = player.findViewById(R.id.status_txt);
        // Scanning the host's two-ticket code adds both tickets and reports the count.
        assertEquals("2 tickets added", status.getText().toString());
        ArrayList<ArrayList<TextView>> shown = shownCells(player.findViewById(R.id.ticket_list));
        assertEquals(2, shown.size());
        // Each shown cell matches the host's cell value, with -1 shown as empty text.
        for (int t = 0; t < 2; t++) {
            Ticket ticket = host.tickets.get(t);
            for (int c = 0; c < 27; c++) {
                String value = ticket.cells.get(c).value;
                assertEquals(value.equals("-1") ? "" : value, shown.get(t).get(c).getText().toString());
            }
        }
        ViewGroup ticketRow = (ViewGroup) ((ViewGroup) player.findViewById(R.id.ticket_list)).getChildAt(0);
        // The ticket label joins the host's player name and the ticket number zero-padded to four
        // digits.
        assertEquals(host.tickets.get(0).playerName + " - 0001",
                ((TextView) ticketRow.findViewById(R.id.ticket_id)).getText().toString());

        // The player marks a number by tapping it.
        TextView number = null;
        // Picks the first cell with text, since blank cells carry no number to mark.
        for (TextView cell : shown.get(0)) if (number == null && cell.length() > 0) number = cell;
        number.performClick();
        assertEquals(Color.RED, background(number));

        // A picture without a ticket code, a code of other text, and a newer version's code.
        player.findViewById(R.id.scan_ticket).performClick();
        // A white image has no code and a foreign QR text gets the same message; a code whose
        // leading field is 2 is reported as from a newer version and adds no tickets, so the list
        // keeps two.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        photograph(player, blank);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.tambola_no_ticket_code), status.getText().toString());
        player.findViewById(R.id.scan_ticket).performClick();
        photograph(player, qr("https://example.org/not-a-ticket"));
        assertEquals(app.getString(R.string.tambola_no_ticket_code), status.getText().toString());
        player.findViewById(R.id.scan_ticket).performClick();
        photograph(player, qr("2@@0@@Ravi@@5@@1@@" + host.tickets.get(0).numberCode));
        assertEquals(app.getString(R.string.tambola_status_newer), status.getText().toString());
        assertEquals(2, ((ViewGroup) player.findViewById(R.id.ticket_list)).getChildCount());
    }

    @Test
    public void ticketsHaveFiveNumbersPerRowInColumnBandsAscending() {
        // Generates 200 tickets to cover the generator's randomness; each code is 45 characters
        // and yields 27 cells in three rows of nine.
        for (int n = 0; n < 200; n++) {
            String code = TicketGenerator.getInstance().generateTicket();
            assertEquals(45, code.length());
            Ticket ticket = new Ticket(code, "x", 1);
            assertEquals(27, ticket.cells.size());
            Set<String> seen = new HashSet<>();
            int[] perColumn = new int[9];
            int[] last = new int[9];
            for (int row = 0; row < 3; row++) {
                int inRow = 0;
                for (int col = 0; col < 9; col++) {
                    String value = ticket.cells.get(row * 9 + col).value;
                    if (value.equals("-1")) continue;
                    int v = Integer.parseInt(value);
                    // Column col holds col*10+1 to col*10+9, and the last column reaches 90:
                    // column 0 is 1 to 9, column 3 is 31 to 39, column 8 is 81 to 90.
                    int low = col * 10 + 1, high = col == 8 ? 90 : col * 10 + 9;
                    assertTrue(code + " col " + col + ": " + v, v >= low && v <= high);
                    // Numbers rise down each column and never repeat on a ticket; each row must
                    // hold exactly five numbers and every column at least one.
                    assertTrue(code, v > last[col]);
                    assertTrue(code, seen.add(value));
                    last[col] = v;
                    perColumn[col]++;
                    inRow++;
                }
                assertEquals(code, 5, inRow);
            }
            for (int count : perColumn) assertTrue(code, count >= 1);
        }
        // The constructor also reads a short code: this one fills cell 0 with 12, cells 1 and 2
        // with -1 and cell 3 with 5.
        Ticket example = new Ticket("012205", "x", 1);
        assertEquals("12", example.cells.get(0).value);
        assertEquals("-1", example.cells.get(1).value);
        assertEquals("-1", example.cells.get(2).value);
        assertEquals("5", example.cells.get(3).value);
    }

    @Test
    public void payloadCarriesNameLabelAndNumbersAndChecksItsVersion() {
        TicketListViewModel vm = new TicketListViewModel(RuntimeEnvironment.getApplication());
        // Two tickets with an empty name, label 57 and first number 7: the name becomes UNKNOWN -
        // 0057 and the tickets are numbered 7 and 8. A successful parse leaves the status null.
        String payload = TicketGenerator.getInstance().buildTicketPayload(2, "", 57, 7);
        ArrayList<Ticket> tickets = vm.parseTickets(payload);
        assertEquals(2, tickets.size());
        assertEquals("UNKNOWN - 0057", tickets.get(0).playerName);
        assertEquals(7, tickets.get(0).ticketNumber);
        assertEquals(8, tickets.get(1).ticketNumber);
        assertEquals(null, vm.getStatus().getValue());

        // Swapping the leading character for 2 or 0 makes parsing return nothing and sets status
        // 1000 or 1001.
        String body = payload.substring(1);
        assertTrue(vm.parseTickets("2" + body).isEmpty());
        assertEquals(1000, (int) vm.getStatus().getValue());
        assertTrue(vm.parseTickets("0" + body).isEmpty());
        assertEquals(1001, (int) vm.getStatus().getValue());
    }

    @Test
    public void createAcceptsOneToTenTicketsAndDiscardAddsNone() throws Exception {
        TambolaMainActivity host = Robolectric.buildActivity(TambolaMainActivity.class).setup().get();
        // Eleven tickets shows the error and keeps the count step; typing 0 hides the error at
        // once, but creating with 0 still stays on the count step. Ten is accepted.
        AlertDialog dialog = create(host, "11", "Big");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_txt).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.how_many).getVisibility());
        ((EditText) dialog.findViewById(R.id.num_txt)).setText("0");
        assertEquals(View.GONE, dialog.findViewById(R.id.error_txt).getVisibility());
        dialog.findViewById(R.id.create).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.how_many).getVisibility());

        ((EditText) dialog.findViewById(R.id.num_txt)).setText("10");
        dialog.findViewById(R.id.create).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.how_many).getVisibility());
        waitForQr(dialog);
        // Discarding and confirming closes the dialog without adding tickets, so the start button
        // stays hidden.
        dialog.findViewById(R.id.discard).performClick();
        idle();
        confirm();
        assertFalse(dialog.isShowing());
        assertEquals(0, host.tickets.size());
        assertEquals(View.GONE, host.findViewById(R.id.start_game).getVisibility());
    }

    /** T2: the player's mark survives the list being drawn again (a second scan); an accepted un-mark clears it. */
    @Test
    public void playersMarkSurvivesRebindingAndAnAcceptedUnmarkClearsIt() {
        // Set up as if recreated, so no camera (and its cached FileProvider paths) is involved.
        MyTicketActivity player = Robolectric.buildActivity(MyTicketActivity.class).setup(new android.os.Bundle()).get();
        // ViewModelProviders.of gives the same TicketListViewModel instance the activity uses, so
        // tickets added here reach its list.
        TicketListViewModel vm = androidx.lifecycle.ViewModelProviders.of(player).get(TicketListViewModel.class);
        String code = TicketGenerator.getInstance().buildTicketPayload(1, "Ravi", 5, 1);
        vm.addTickets(vm.parseTickets(code));
        View list = player.findViewById(R.id.ticket_list);
        // Finds the first cell with a number in ticket 0; shownCells lays the list out again on
        // each call, so it reflects the latest binding.
        int c = 0;
        while (shownCells(list).get(0).get(c).length() == 0) c++;
        shownCells(list).get(0).get(c).performClick();
        // Adding the same payload again gives two tickets and redraws the list; ticket 0's marked
        // cell must stay red.
        vm.addTickets(vm.parseTickets(code));
        assertEquals(2, shownCells(list).size());
        assertEquals(Color.RED, background(shownCells(list).get(0).get(c)));

        // Tapping a marked cell asks to un-mark; confirming clears it, and adding an empty list
        // redraws so the cleared colour shows.
        shownCells(list).get(0).get(c).performClick();
        confirm();
        vm.addTickets(new ArrayList<Ticket>());
        assertEquals(Color.WHITE, background(shownCells(list).get(0).get(c)));
    }
}

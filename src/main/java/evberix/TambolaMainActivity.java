/*
 * Runs the host side of a Tambola game: it creates tickets for players, lists them and switches to
 * the number-drawing screen. Ticket data lives in a TicketGeneratorViewModel, and two LiveData
 * observers push the ticket list into the RecyclerView adapter and the generated QR bitmap into a
 * reused creation dialog. The dialog collects a ticket count and a player name and asks the view
 * model to generate tickets; a confirmed sale calls loadFromPayload. Button visibility and labels
 * hold the screen state, and the ticket-count button's alpha doubles as the flag for whether any
 * tickets exist.
 */
package evberix;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;

import java.util.ArrayList;

import evberix.adapter.TicketAdapter;
import evberix.viewmodel.TicketGeneratorViewModel;

public class TambolaMainActivity extends AppCompatActivity {

    RelativeLayout ticketContainer;
    AppCompatButton createTicketButton;
    AppCompatButton backButton;
    AppCompatButton startGameButton;
    AppCompatButton exitGameButton;
    RelativeLayout howManyLayout;
    /**
     * Reassigned to each list the view model publishes; onBackPressed checks its size to decide
     * whether back may leave the activity.
     */
    ArrayList<Ticket> tickets;
    RecyclerView ticketList;
    private TextView instructionText;
    TextView errorText;
    TicketAdapter ticketAdapter;
    /**
     * While this screen is visible, the ticket observer leaves the start and exit buttons hidden.
     */
    NumberGeneratorScreen numberScreen;
    AppCompatButton ticketSoldButton;

    private ImageView qrImage;
    private ProgressBar progressBar;
    private EditText numberInput;
    private EditText playerNameInput;
    /**
     * Built once by setupCreateDialog and shown again on every create; showCreateDialog resets its
     * views first.
     */
    AlertDialog dialog;
    /**
     * Count parsed from numberInput: 1 to 10 when valid, otherwise 0, which keeps the create
     * button dimmed and inert.
     */
    private int ticketCount = 0;
    private TicketGeneratorViewModel viewModel;
    AppCompatButton discardButton;
    AppCompatButton soldButton;
    AppCompatButton createButton;
    RelativeLayout buttonBar;
    RelativeLayout ticketsGenerated;
    private FirebaseAnalytics analytics;

    /**
     * Marking is delegated to the view model, which owns the ticket list this activity displays.
     */
    private void markDrawnNumber(int number) {
        viewModel.markNumber(number);
    }

    private void observeTickets() {
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started and stop when it is destroyed.
        viewModel.getTickets().observe(this, new Observer<ArrayList<Ticket>>() {
            @Override
            public void onChanged(ArrayList<Ticket> newTickets) {
                tickets = newTickets;
                ticketAdapter.setTickets(tickets);
                // Example: one ticket gives a purple "1 Ticket Created" at full alpha; zero
                // tickets give a red label at alpha 0.3, which showTickets reads to refuse opening
                // an empty list.
                switch (tickets.size()) {
                    case 0:
                        ticketSoldButton.setText(Html.fromHtml("<font color=#FF0000><b>" + tickets.size() + "</b> Ticket Created</font> "));
                        ticketSoldButton.setAlpha(0.3f);
                        createTicketButton.setText("Create Tickets For Player");
                        // Returning here keeps start and exit hidden during a running game; only
                        // the label, alpha and create text change.
                        if (numberScreen.getVisibility() == View.VISIBLE)
                            return;
                        startGameButton.setVisibility(View.GONE);
                        exitGameButton.setVisibility(View.GONE);

                        break;
                    case 1:
                        ticketSoldButton.setText(Html.fromHtml("<font color=#673AB7> <b>" + tickets.size() + " Ticket </b>Created</font> "));
                        ticketSoldButton.setAlpha(1f);
                        createTicketButton.setText("Create More Tickets");
                        if (numberScreen.getVisibility() == View.VISIBLE)
                            return;
                        startGameButton.setVisibility(View.VISIBLE);
                        exitGameButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ticketSoldButton.setText(Html.fromHtml("<font color=#673AB7> <b>" + tickets.size() + " Tickets </b>Created</font> "));
                        ticketSoldButton.setAlpha(1f);
                        createTicketButton.setText("Create More Tickets");

                        if (numberScreen.getVisibility() == View.VISIBLE)
                            return;
                        startGameButton.setVisibility(View.VISIBLE);
                        exitGameButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeQrImage() {
        // The progress bar that showCreateDialog turns on stays visible until the view model
        // publishes a bitmap here.
        viewModel.getQrBitmap().observe(TambolaMainActivity.this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                qrImage.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns from the ticket list; the menu buttons come back only when the number screen is not
     * showing, otherwise that screen stays in front.
     */
    private void showMainMenu() {
        ticketContainer.setVisibility(View.GONE);
        if (numberScreen.getVisibility() != View.VISIBLE) {
            createTicketButton.setVisibility(View.VISIBLE);
            instructionText.setVisibility(View.VISIBLE);
            ticketSoldButton.setVisibility(View.VISIBLE);
            startGameButton.setVisibility(View.VISIBLE);
            exitGameButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the reused dialog to its first step: count entry shown, result area and action bar
     * hidden, old payload cleared and the QR spinner on.
     */
    private void showCreateDialog() {
        dialog.show();
        buttonBar.setVisibility(View.GONE);
        howManyLayout.setVisibility(View.VISIBLE);
        ticketsGenerated.setVisibility(View.GONE);
        viewModel.clearPayload();
        progressBar.setVisibility(View.VISIBLE);
        // Removing the old bitmap keeps the previous QR code from showing under the spinner while
        // the new one is generated.
        qrImage.setImageBitmap(null);
        ticketCount = 0;
        createButton.setAlpha(0.5f);
        // Clearing the field also fires the text watcher, which sets the count to 0 and dims the
        // create button again.
        numberInput.setText("");
        playerNameInput.setText("");
        numberInput.requestFocus();
    }

    /**
     * Builds the creation dialog once, caching its views in fields that showCreateDialog and the
     * QR observer later use.
     */
    private void setupCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.tambola_alert_ticket_layout, null);
        qrImage = (ImageView) view.findViewById(R.id.qr_img);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        builder.setView(view);
        // Not cancelable, so the dialog closes only through its exit button, a confirmed sale or a
        // confirmed discard.
        builder.setCancelable(false);

        discardButton = (AppCompatButton) view.findViewById(R.id.discard);
        soldButton = (AppCompatButton) view.findViewById(R.id.sold);
        AppCompatButton exitPopupButton = (AppCompatButton) view.findViewById(R.id.exit_popup);
        exitPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        createButton = (AppCompatButton) view.findViewById(R.id.create);
        buttonBar = (RelativeLayout) view.findViewById(R.id.button_bar);
        ticketsGenerated = (RelativeLayout) view.findViewById(R.id.tickets_generated);
        howManyLayout = (RelativeLayout) view.findViewById(R.id.how_many);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the count is 0; otherwise it switches the dialog to its result
                // step and starts generation for the entered player.
                if (ticketCount > 0) {
                    buttonBar.setVisibility(View.VISIBLE);
                    howManyLayout.setVisibility(View.GONE);
                    ticketsGenerated.setVisibility(View.VISIBLE);
                    howManyLayout.setVisibility(View.GONE);
                    // Concatenation turns the Editable into a String; an empty field yields an
                    // empty name.
                    String playerName = "" + playerNameInput.getText();
                    viewModel.generateTickets(ticketCount, playerName);
                    Bundle params = new Bundle();
                    params.putInt("num_ticket", ticketCount);
                    params.putString("player_name", playerName);
                    // Logged only after generation starts, with the count and player name as event
                    // parameters.
                    analytics.logEvent("tambola_gen_QR", params);
                }
            }
        });

        soldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSold();
            }
        });

        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDiscard();
            }
        });
        numberInput = (EditText) view.findViewById(R.id.num_txt);
        playerNameInput = (EditText) view.findViewById(R.id.player_name_txt);
        errorText = (TextView) view.findViewById(R.id.error_txt);

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reset on every keystroke so an empty or invalid entry leaves nothing to create.
                ticketCount = 0;

                errorText.setVisibility(View.GONE);
                if (charSequence != null && charSequence.length() > 0) {
                    // Integer.parseInt throws NumberFormatException for text that is not a plain
                    // integer or exceeds int range, and nothing here catches it.
                    int count = Integer.parseInt("" + charSequence);
                    // Example: "7" sets the count to 7 and brightens the button; "12" keeps it at
                    // 0 and shows the error text; "0" keeps 0 with no error.
                    if (count <= 10) {
                        ticketCount = count;
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
                if (ticketCount > 0) {
                    createButton.setAlpha(1.0f);
                } else {
                    createButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog = builder.create();
    }

    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Game?");
        builder.setMessage("This will delete your current game. Do you still want to continue?");

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Finishing the activity also clears its activity-scoped view model, so the
                // tickets go with it.
                finish();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Asks before committing; on OK it logs the event, has the view model load from its payload,
     * then closes the creation dialog.
     */
    private void confirmSold() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ticket Scanned ?");
        builder.setMessage("Are you sure that PLAYER has scanned & rececived these Tickets ?");

        builder.setPositiveButton(R.string.mark_sold, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                analytics.logEvent("tambola_mark_sold", null);
                viewModel.loadFromPayload();
                // Qualified because the listener's own dialog parameter shadows the field holding
                // the creation dialog.
                TambolaMainActivity.this.dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * On confirmation it only closes the creation dialog; unlike confirmSold it does not call
     * loadFromPayload.
     */
    private void confirmDiscard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Discard Tickets ?");
        builder.setMessage("Are you sure noone had scanned these Tickets?. This will discard these Tickets from Game. Do you still want to continue?");

        builder.setPositiveButton(R.string.discard_ticket, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                TambolaMainActivity.this.dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Public entry point for drawn numbers, forwarded to the view model.
     */
    public void onNumberDrawn(int number) {
        markDrawnNumber(number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the adapter are set up before the observers are registered, because the ticket
        // observer writes to the adapter, several buttons and numberScreen.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tambola_main);
        analytics = FirebaseAnalytics.getInstance(this);

        tickets = new ArrayList<>();

        ticketList = (RecyclerView) findViewById(R.id.ticket_list);
        // Starts from an empty list that the ticket observer replaces on its first update.
        ticketAdapter = new TicketAdapter(this, tickets, false);
        ticketList.setLayoutManager(new LinearLayoutManager(this));
        ticketList.setAdapter(ticketAdapter);

        ticketContainer = (RelativeLayout) findViewById(R.id.ticket_container);
        numberScreen = (NumberGeneratorScreen) findViewById(R.id.number_screen);

        ticketSoldButton = (AppCompatButton) findViewById(R.id.ticket_sold);
        instructionText = (TextView) findViewById(R.id.instruction_txt);
        instructionText.setText(Html.fromHtml("<font color=#000000><b>How To Play:</b><br><br> 1.Create Tickets For Players.<br><br>2.Players has to scan their Tickets from Tambola King App using option</font><font color=#4caf50> <b>SCAN MY TICKET </b></font>"));

        ticketContainer.setVisibility(View.GONE);
        numberScreen.setVisibility(View.GONE);
        // Gives the number screen a reference to this activity.
        numberScreen.setActivity(this);
        createTicketButton = (AppCompatButton) findViewById(R.id.create_ticket);
        backButton = (AppCompatButton) findViewById(R.id.back_btn);
        startGameButton = (AppCompatButton) findViewById(R.id.start_game);
        exitGameButton = (AppCompatButton) findViewById(R.id.exit_game);
        exitGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        // setupCreateDialog later reassigns errorText to the dialog's error_txt, and that view is
        // the one the text watcher toggles.
        errorText = (TextView) findViewById(R.id.error_txt);
        ticketSoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("tambola_view_ticket", null);
                showTickets();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMainMenu();
            }
        });
        createTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("tambola_create_QR", null);
                showCreateDialog();
            }
        });

        // Starting or resuming hides every menu control and shows the number screen; onBackPressed
        // reverses this.
        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                analytics.logEvent("tambola_start_num", null);
                numberScreen.setVisibility(View.VISIBLE);
                startGameButton.setVisibility(View.GONE);
                exitGameButton.setVisibility(View.GONE);
                instructionText.setVisibility(View.GONE);
                ticketSoldButton.setVisibility(View.GONE);
                createTicketButton.setVisibility(View.GONE);
            }
        });

        // LiveData delivers only once the activity is started, by which time setupCreateDialog
        // below has assigned qrImage and progressBar for the QR observer.
        viewModel = ViewModelProviders.of(this).get(TicketGeneratorViewModel.class);
        observeTickets();
        observeQrImage();

        setupCreateDialog();
    }

    /**
     * Alpha below 1 means the last update had no tickets, so the list is not opened.
     */
    public void showTickets() {
        if (ticketSoldButton.getAlpha() < 1.0f)
            return;
        ticketContainer.setVisibility(View.VISIBLE);
        createTicketButton.setVisibility(View.GONE);
        startGameButton.setVisibility(View.GONE);
        exitGameButton.setVisibility(View.GONE);
        instructionText.setVisibility(View.GONE);
        ticketSoldButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Prepares the label for the next time the menu shows: "Resume Game" when the number
        // screen's currentPosition is above -1, else "Start Game".
        if (numberScreen.currentPosition > -1) {
            startGameButton.setText("Resume Game");
        } else {
            startGameButton.setText("Start Game");
        }

        // Back steps out one level: ticket list to menu, number screen to menu, and the activity
        // closes only when neither is showing and no tickets exist.
        if (ticketContainer.getVisibility() == View.VISIBLE) {
            showMainMenu();
        } else if (numberScreen.getVisibility() == View.VISIBLE) {
            createTicketButton.setVisibility(View.VISIBLE);
            numberScreen.setVisibility(View.GONE);
            startGameButton.setVisibility(View.VISIBLE);
            exitGameButton.setVisibility(View.VISIBLE);
            instructionText.setVisibility(View.VISIBLE);
            ticketSoldButton.setVisibility(View.VISIBLE);

        } else if (tickets != null && tickets.size() > 0) {
            // Stay in the game while tickets exist
        } else {
            super.onBackPressed();
        }
    }
}

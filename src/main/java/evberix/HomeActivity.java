/*
 * Tambola start screen with two buttons: host_game starts TambolaMainActivity and scan_ticket
 * starts MyTicketActivity, which opens the camera at once on a fresh start. Each tap pushes a new
 * activity with an empty intent, and this screen keeps no state of its own.
 */
package evberix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.stickotext.pro.R;

/**
 * Tambola home: the host creates and runs a game, a player scans the tickets the host shows.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tambola_home);
        findViewById(R.id.host_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, TambolaMainActivity.class));
            }
        });
        findViewById(R.id.scan_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, MyTicketActivity.class));
            }
        });
    }
}

/*
 * Shows the exit question screen and gives its two buttons their actions. Both buttons finish this
 * screen; No first starts the start screen again, so the user goes back into the app, while Yes
 * just closes.
 */
package viewhelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quadavan.romance.video_tik_tok.R;
import com.quadavan.romance.video_tik_tok.RomanceVideo_QuadaVan_StartActivity;

/**
 * Asks whether to leave the app: Yes closes this last screen, No returns to the start screen.
 */
public class RomanceVideo_SilverMedia_ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.romancevideo_silvermedia_activity_exit);

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is finished without starting anything else.
                finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the next screen before finishing this one keeps the exit screen out of
                // the back stack.
                startActivity(new Intent(RomanceVideo_SilverMedia_ExitActivity.this, RomanceVideo_QuadaVan_StartActivity.class));
                finish();
            }
        });
    }
}

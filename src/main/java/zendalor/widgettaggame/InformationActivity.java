/*
 * Shows the app's information text: how the puzzle is played in the widget and what each screen
 * of the app does. MainActivity's options menu opens it.
 */
package zendalor.widgettaggame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class InformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
    }
}

/*
 * Home screen of the app. It lists every placed widget stored in the database and gives each one a
 * button that starts a new game and a button that opens CustomizationActivity. The list is rebuilt
 * in onStart from DataBaseHelper.GetAllWidgetsIds. Each database widget id is written into both of
 * its buttons as their view id. The two shared click listeners read that id back to know which
 * widget to act on. The options menu opens the high-score or information screens, or closes the
 * activity.
 */
package zendalor.widgettaggame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zendalor.widgettaggame.TagWidgetGame.DataBaseHelper;
import zendalor.widgettaggame.TagWidgetGame.Widget;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates main_menu into the menu given by the framework, then returns the superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu,menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The exit item finishes only this activity; every item, handled or not, is still passed
        // on to the superclass, whose result is returned.
        switch (item.getItemId())
        {
            case R.id.main_menu_highscores_item:
                Intent highscoresIntent = new Intent(this,HighscoresActivity.class);
                startActivity(highscoresIntent);
                break;
            case R.id.main_menu_info_item:
                Intent infoIntent = new Intent(this,InformationActivity.class);
                startActivity(infoIntent);
                break;
            case R.id.main_menu_exit_item:
                finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The layout is set and the list built in onStart, so the widget blocks are rebuilt from the
     * database whenever this screen comes back, e.g. after a widget was added or removed. Setting
     * the layout again starts from an empty container, so blocks do not pile up.
     */
    protected void onStart()
    {
        super.onStart();
        setContentView(R.layout.activity_main);

        //pobranie z bazy danych id wszystkich istniejących widgetów
        DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
        // The helper is closed right after the ids are read, since nothing else here uses it.
        ArrayList<Integer> allWidgetsIds = dbHelper.GetAllWidgetsIds();
        dbHelper.close();


        //ustalenie layoutu
        LinearLayout linearMain = findViewById(R.id.mainlinearlayout);


        //ustawienie tekstu w zależności od tego czy są aktywne dodane widgety
        TextView widgetHeaderTextView = findViewById(R.id.main_activity_header);
        // With no widgets only the header message changes and no blocks are built.
        if(allWidgetsIds.size() == 0)
        {
            widgetHeaderTextView.setText(getString(R.string.main_activity_no_widget_message));
        }else
        {
            widgetHeaderTextView.setText(getString(R.string.main_activity_main_header));

            //id numerujące widgety
            int widgetNumber=1;
            //Add layout parameters //wysokosc i szerokosc layoutów textview i buttonów
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Both buttons use MATCH_PARENT with a weight of 1.0 inside the horizontal row, so
            // they split its width evenly.
            LinearLayout.LayoutParams buttonMixViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f);

            LinearLayout.LayoutParams buttonCustomizeViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f);

            //onClickListener
            //opis widgetu wybranego przyciskiem
            //first button onclick
            View.OnClickListener mixOnClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //resetowanie gry wybranego widgetu
                    Widget widget = new Widget(getApplicationContext(), view.getId());
                    // StartNewGame resets the stored game; the broadcast that follows makes that
                    // widget redraw on the home screen, after which the Widget is closed.
                    widget.StartNewGame();
                    //rozeslanie broadacest aby rozpocząć nową grę
                    sendBroadcast(widget.GetWidgetRenderIntent());
                    widget.Close();
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_main_widget_views_mix_message), Toast.LENGTH_SHORT).show();
                }
            };


            //nasłuchiwacz przycisku ustawień
            //second button on click
            View.OnClickListener customizeOnClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //przekazanie do activity customization na ktorym zostanie zmodyfikoane dzialanie widgeta
                    Intent customizationIntent = new Intent(getApplicationContext(),CustomizationActivity.class);
                    // The widget id goes in the "widgetId" extra, the key that
                    // CustomizationActivity reads in onCreate.
                    customizationIntent.putExtra("widgetId",view.getId());
                    startActivity(customizationIntent);
                }
            };


            //tworzenie widoków ui dla leaout liniach layout
            for (int i:allWidgetsIds) {

                //layout liniowy dla lini widget
                LinearLayout widgetLayout = new LinearLayout(this);
                // Each widget id gets one vertical block holding a numbered label above a
                // horizontal row with the two buttons, and the block is added to the main layout.
                widgetLayout.setOrientation(LinearLayout.VERTICAL);
                widgetLayout.setGravity(Gravity.CENTER);
                //dodanie styli tla
                widgetLayout.setBackground(getDrawable(R.drawable.application_block_style));
                //layout parametry
                widgetLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
//              text view id top
                TextView textView = new TextView(getApplicationContext());
                // The label number comes from a counter that starts at 1 and goes up by one per
                // block, so it follows list order, not the widget id.
                textView.setText(getResources().getString(R.string.main_activity_widget_name)+" "+widgetNumber++);
                textView.setTextSize(18);
                textView.setTextColor(Color.rgb(50,50,50));
                textView.setLayoutParams(textViewParams);
                widgetLayout.addView(textView);

                //linear layout jako kontener na buttony
                LinearLayout buttonsLayout = new LinearLayout(this);
                buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                //layout parametry
                buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                //first button
                Button mixButton = new Button(getApplicationContext());
                // Both buttons of a block are given the same widget id as view id; the click
                // listeners rely on reading it back.
                mixButton.setId(i);
                mixButton.setText(getResources().getString(R.string.main_activity_mix_button_name));
                mixButton.setLayoutParams(buttonMixViewParams);
                mixButton.setOnClickListener(mixOnClickListener);
                buttonsLayout.addView(mixButton);

                //second button
                Button customizeButton = new Button(getApplicationContext());
                customizeButton.setId(i);
                customizeButton.setText(getResources().getString(R.string.main_activity_customize_button_name));
                customizeButton.setLayoutParams(buttonCustomizeViewParams);
                customizeButton.setOnClickListener(customizeOnClickListener);
                buttonsLayout.addView(customizeButton);

                //dodanie layoutu z buttonami do layoutu z text field i stylami
                widgetLayout.addView(buttonsLayout);

                linearMain.addView(widgetLayout);
            }

        }
    }
}

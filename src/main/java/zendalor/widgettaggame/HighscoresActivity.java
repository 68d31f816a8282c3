/*
 * Shows every stored high-score record in a table built at run time. Each time the activity
 * starts, it fetches all records as a Cursor from DataBaseHelper. With no records it only shows a
 * no-records header. Otherwise it adds a header row and then one row per record to the layout's
 * TableLayout. Each row shows a running number, the move count, the play time worked out from the
 * start and end date strings, and the end date re-formatted as day.month.year.
 */
package zendalor.widgettaggame;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import zendalor.widgettaggame.TagWidgetGame.DataBaseHelper;
import zendalor.widgettaggame.TagWidgetGame.TagGameStaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HighscoresActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The layout is set and the table is built in onStart, not in onCreate, so the list is
     * reloaded each time the screen comes back. Setting the content view again gives an empty
     * table, so old rows are not shown twice.
     */
    protected void onStart()
    {
        super.onStart();
        setContentView(R.layout.activity_highscores);

        //pobranie wszystkich danych
        DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
        // Rows appear in the order GetAllHighscores returns them; the first column numbers them
        // from 1 in that order and shows no stored id.
        Cursor cursor = dbHelper.GetAllHighscores();

        //ustawienie odniesienia na layout table layout
        TableLayout tableLayout = findViewById(R.id.higscore_table_layout);
        TextView headerTextView = findViewById(R.id.highscore_table_header);

        // With an empty cursor only the header text changes and no table rows are added.
        if(cursor.getCount() == 0){
            headerTextView.setText(getString(R.string.highscore_activity_no_record));
            cursor.close();
        }else
        {
            //inicjalizacja zmiennych widoków i elementów layoutu
            headerTextView.setText(getString(R.string.highscore_activity_header));

            // Running row number for the first column; it starts at 1 and goes up once per record.
            int counter = 1;
            // The loop below tests isAfterLast, so the cursor must first be moved onto a row; the
            // count is above zero here, so moveToFirst lands on a real record.
            cursor.moveToFirst();
            //dodawanie nagłówka tablicy
            TableRow headerRow = new TableRow(getApplicationContext());
            // Header cells use text size 16 and the same cell background as the data cells; the
            // data cells keep the default text size.
            TextView headercell1 = new TextView(getApplicationContext());
            TextView headercell2 = new TextView(getApplicationContext());
            TextView headercell3 = new TextView(getApplicationContext());
            TextView headercell4 = new TextView(getApplicationContext());

            //ustawienie tekstu w wierszu nagłówka
            headercell1.setText(getResources().getString(R.string.highscore_table_header_widget_id));
            headercell2.setText(getResources().getString(R.string.highscore_table_header_moves_count));
            headercell3.setText(getResources().getString(R.string.highscore_table_header_duration));
            headercell4.setText(getResources().getString(R.string.highscore_table_header_end_date));

            headercell1.setTextSize(16);
            headercell2.setTextSize(16);
            headercell3.setTextSize(16);
            headercell4.setTextSize(16);

            //ustawienir tła wierszy
            headercell1.setBackground(getDrawable(R.drawable.application_table_cell));
            headercell2.setBackground(getDrawable(R.drawable.application_table_cell));
            headercell3.setBackground(getDrawable(R.drawable.application_table_cell));
            headercell4.setBackground(getDrawable(R.drawable.application_table_cell));


            //dodawanie koljenych komorek wiersza
            headerRow.addView(headercell1);
            headerRow.addView(headercell2);
            headerRow.addView(headercell3);
            headerRow.addView(headercell4);

            //dodawanie wiersza do table layouta;
            tableLayout.addView(headerRow);

            //odczyt wszystkich rekordów
            while (cursor.isAfterLast() == false) {

                //tworzenie wiersza
                TableRow tableRow = new TableRow(getApplicationContext());
                //tworznie widoków w wierszu
                TextView cell1 = new TextView(getApplicationContext());
                TextView cell2 = new TextView(getApplicationContext());
                TextView cell3 = new TextView(getApplicationContext());
                TextView cell4 = new TextView(getApplicationContext());

                //przygotowanie danych do wstawienia do widokow
                //odczyt startdate i enddate
                String start = cursor.getString(cursor.getColumnIndex("startdate"));
                String end = cursor.getString(cursor.getColumnIndex("enddate"));
                // Both dates start as the current time. If parsing fails, the exception is only
                // printed and the row is still shown, with any date not yet parsed left at the
                // current time.
                Date startDate = new Date();
                Date endDate = new Date();
                //parsowanie
                SimpleDateFormat formatter = new SimpleDateFormat(new TagGameStaticData().GetDateTimeFormatString());
                try {
                    startDate = formatter.parse(start);
                    endDate = formatter.parse(end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //wyliczenie czasu przejścia gry
                long spendTime = (endDate.getTime()-startDate.getTime())/1000;
                //pobranie sekund pozostałych po ilosci minut
                long minutes = spendTime/60;
                // The total seconds are split into the quotient by 60 and the remainder, e.g. 125
                // seconds gives 2 and 5, shown as "2:5" because the remainder is not zero-padded.
                spendTime = spendTime - minutes*60;
                String spendTimeToShow = minutes+":"+spendTime;

                //formatowanie daty wygranej
                SimpleDateFormat otherFormatter = new SimpleDateFormat("dd.MM.yyyy");
                // The parsed end date is written back out as day.month.year for the last column,
                // e.g. "05.03.2020".
                String endDateToShow = otherFormatter.format(endDate);

                //wstawianie tekstu do komórek tabeli
                cell1.setText( counter + "");
                // The move count is read as an int and turned into text by concatenating it with
                // an empty string.
                cell2.setText("" + cursor.getInt(cursor.getColumnIndex("movescount")));
                cell3.setText(spendTimeToShow);
                cell4.setText(endDateToShow);

                //ustawienie styli obramowania komórke tabeli
                cell1.setBackground(getDrawable(R.drawable.application_table_cell));
                cell2.setBackground(getDrawable(R.drawable.application_table_cell));
                cell3.setBackground(getDrawable(R.drawable.application_table_cell));
                cell4.setBackground(getDrawable(R.drawable.application_table_cell));


                //dodanie komórek do wiersza tabeli
                tableRow.addView(cell1);
                tableRow.addView(cell2);
                tableRow.addView(cell3);
                tableRow.addView(cell4);
                //dodanie wiersza do tabeli w widoku
                tableLayout.addView(tableRow);
                //przeniesienie do kolejnego rekordu
                cursor.moveToNext();
                //inkrementacja licznika wierszy
                counter++;
            }
            // Closed once the loop has passed the last record.
            cursor.close();
        }
        dbHelper.close();
    }
}

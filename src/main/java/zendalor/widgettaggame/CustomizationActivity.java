/*
 * Lets the user change one home-screen widget's text colour, text size and style. onCreate takes
 * the widget id from the launching intent and reads the current settings through a Widget object.
 * It loads them into three RGB seek bars, a size seek bar and a five-button radio group, and a
 * colour swatch follows the RGB bars as they move. Save reads the controls back through the Get
 * helpers, stores them with UpdateCustomisationValues, broadcasts the widget's render intent so
 * the home screen redraws, then finishes. Back only shows a toast and finishes.
 */
package zendalor.widgettaggame;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import zendalor.widgettaggame.TagWidgetGame.Widget;

public class CustomizationActivity extends AppCompatActivity {

    //viewy
    SeekBar param1SeekBarRed;
    SeekBar param1SeekBarGreen;
    SeekBar param1SeekBarBlue;
    View param1ColorView;
    SeekBar textSizeSeekBar;
    RadioGroup styleRadioButtonGroup;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    RadioButton radioButton4;
    RadioButton radioButton5;
    Button saveButton;
    Button goBackButton;
    /**
     * Id of the widget being edited, taken from the "widgetId" intent extra; it is 0 when the
     * extra is absent.
     */
    int widgetId;


    /**
     * Builds an opaque colour from the three bar positions; it feeds both the preview swatch and
     * the saved value. The bars are loaded from Color.red/green/blue of the stored colour, so an
     * unchanged colour saves back as the same value.
     */
    private int GetTextColor() {
        int redVal = param1SeekBarRed.getProgress();
        int greenVal = param1SeekBarGreen.getProgress();
        int blueVal = param1SeekBarBlue.getProgress();
        return Color.rgb(redVal,greenVal,blueVal);
    }

    /**
     * Size is kept as bar position plus 8, so position 0 gives 8 and position 12 gives 20;
     * onCreate subtracts the same 8 when loading, so the two offsets must change together.
     */
    private int GetTextSize() {
        return textSizeSeekBar.getProgress()+8;
    }

    /**
     * Maps the checked button to a style id from 0 to 4; the first button, or no checked button at
     * all (-1), falls through to 0. The order must mirror CheckRadioButton.
     */
    private int GetStyleId() {
        int id = styleRadioButtonGroup.getCheckedRadioButtonId();
        int retVal = 0;
        switch (id){
            case R.id.style2RadioButton: retVal = 1; break;
            case R.id.style3RadioButton: retVal = 2; break;
            case R.id.style4RadioButton: retVal = 3; break;
            case R.id.style5RadioButton: retVal = 4; break;
        }
        return retVal;
    }

    /**
     * Inverse of GetStyleId; any id outside 0 to 4 checks the first button, which GetStyleId would
     * then save back as 0.
     */
    private void CheckRadioButton(int styleId)
    {
        switch (styleId){
            case 0: radioButton1.setChecked(true);break;
            case 1: radioButton2.setChecked(true);break;
            case 2: radioButton3.setChecked(true); break;
            case 3: radioButton4.setChecked(true);break;
            case 4: radioButton5.setChecked(true);break;
            default: radioButton1.setChecked(true);
        }
    }

    /**
     * Repaints the preview swatch; it is called once after loading and then on every change of an
     * RGB bar.
     */
    private void setColor() {
        param1ColorView.setBackgroundColor(GetTextColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customization);

        widgetId = getIntent().getIntExtra("widgetId",0);

        param1SeekBarRed = findViewById(R.id.param1SeekBarRed);
        param1SeekBarGreen = findViewById(R.id.param1SeekBarGreen);
        param1SeekBarBlue = findViewById(R.id.param1SeekBarBlue);
        param1ColorView = findViewById(R.id.param1ColorView);
        textSizeSeekBar = findViewById(R.id.textSizeSeekBar);
        styleRadioButtonGroup = findViewById(R.id.styleRadioButtonGroup);
        radioButton1 = findViewById( R.id.style1RadioButton);
        radioButton2 = findViewById(R.id.style2RadioButton);
        radioButton3 = findViewById(R.id.style3RadioButton);
        radioButton4 = findViewById(R.id.style4RadioButton);
        radioButton5 = findViewById(R.id.style5RadioButton);
        saveButton = findViewById(R.id.saveButton);
        goBackButton = findViewById(R.id.goBackButton);

        // Stored settings are read once here and the Widget is closed straight away; saving opens
        // a new Widget for the same id.
        Widget widget = new Widget(getApplicationContext(),widgetId);
        int textColor = widget.GetTextColor();
        int textSize = widget.GetTextSize();
        int styleId = widget.GetWidgetStyle();
        widget.Close();
        //inicjalizacja widoków
        param1SeekBarRed.setProgress(Color.red(textColor));
        param1SeekBarGreen.setProgress(Color.green(textColor));
        param1SeekBarBlue.setProgress(Color.blue(textColor));
        // Reverses the +8 offset of GetTextSize, e.g. a stored size of 14 puts the bar at 6.
        textSizeSeekBar.setProgress(textSize-8);
        CheckRadioButton(styleId);


        // Only the three colour bars share this listener; the size bar and the radio group are
        // read only on save. The listeners are attached after the bars were loaded, so those
        // setProgress calls do not repaint the swatch, which is why setColor is also called once
        // on its own.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        //onClickListener
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    case R.id.saveButton:
                        //Realisacja zapisu ustawień
                        int textColor = GetTextColor();
                        int textSize = GetTextSize();
                        int styleId = GetStyleId();

                        Widget widget = new Widget(getApplicationContext(), widgetId);
                        widget.UpdateCustomisationValues(textColor,textSize,styleId);
                        // The render intent is broadcast after the new values are stored, so the
                        // widget redraws with them; the Widget is closed only after the intent has
                        // been taken from it.
                        sendBroadcast(widget.GetWidgetRenderIntent());
                        widget.Close();
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_customization_params_saved), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case R.id.goBackButton:
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_customization_go_back), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        };


        //zmiana koloru
        setColor();
        //ustawienie listenerów
        param1SeekBarRed.setOnSeekBarChangeListener(onSeekBarChangeListener);
        param1SeekBarGreen.setOnSeekBarChangeListener(onSeekBarChangeListener);
        param1SeekBarBlue.setOnSeekBarChangeListener(onSeekBarChangeListener);
        saveButton.setOnClickListener(onClickListener);
        goBackButton.setOnClickListener(onClickListener);


    }
}

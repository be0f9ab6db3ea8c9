/*
 * Masks an EditText as a dd/mm/yyyy date while the user types. On each change the text is cut down
 * to digits and padded from the ddmmyyyy template, or clamped to a real date once eight digits
 * exist. It is then written back with slashes and the caret moved. current holds the last text
 * written, so when setText calls onTextChanged again, the call is ignored.
 */
package com.evdevia.bamboomobileui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Calendar;

public class BambooDateInputMask implements TextWatcher {
    private EditText input;
    private String current = "";
    private String ddmmyyyy = "ddmmyyyy";
    private Calendar cal = Calendar.getInstance();

    public BambooDateInputMask(EditText input) {
        this.input = input;
        // Registering here means that building the mask is enough to activate it on the field.
        this.input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!s.toString().equals(current)){
            String clean = s.toString().replaceAll("[^\\d.]|\\.","");
            String cleanC = current.replaceAll("[^\\d.]|\\.","");

            int cl = clean.length();
            int sel = cl;
            // Adds one caret step for each slash already passed: 3 digits give sel 4 (after
            // "12/3"), 5 digits give 7, and at most two slashes are counted.
            for (int i = 2; i <= cl && i < 6; i += 2) {
                sel++;
            }
            //Fix for pressing delete next to a forward slash
            if (clean.equals(cleanC)) sel--;

            if (clean.length() < 8){
                // Fills the missing positions from the template, so "123" becomes "123myyyy" and
                // shows as 12/3m/yyyy.
                clean = clean + ddmmyyyy.substring(clean.length());
            }else{
                //This part makes sure that when we finish entering numbers
                //the date is correct, fixing it otherwise
                int day  = Integer.parseInt(clean.substring(0,2));
                int mon  = Integer.parseInt(clean.substring(2,4));
                // Only the first eight digits are read, so any extra digits are dropped.
                int year = Integer.parseInt(clean.substring(4,8));

                if(mon < 1){
                    mon = 1;
                }else if(mon > 12){
                    mon = 12;
                }
                // The day is reset to 1 before the month changes, so the lenient calendar cannot
                // roll into the next month (for example today's 31st combined with month 2).
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, mon-1);
                if(year < 1900){
                    year = 1900;
                } else if(year > 2100){
                    year = 2100;
                }
                cal.set(Calendar.YEAR, year);
                // ^ first set year for the line below to work correctly
                //with leap years - otherwise, date e.g. 29/02/2012
                //would be automatically corrected to 28/02/2012

                day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                // With 31022023 the February 2023 maximum is 28, giving 28022023; the year has
                // been clamped to four digits, so the result stays eight characters.
                clean = String.format("%02d%02d%02d",day, mon, year);
            }

            clean = String.format("%s/%s/%s", clean.substring(0, 2),
                    clean.substring(2, 4),
                    clean.substring(4, 8));

            // The caret is kept between 0 and the text length because the slash adjustment above
            // can push it past either end.
            sel = sel < 0 ? 0 : sel;
            current = clean;
            input.setText(current);
            input.setSelection(sel < current.length() ? sel : current.length());
        }
    }
}

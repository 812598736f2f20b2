/*
 * Builds a fixed grid of buttons and routes each tap by its label: digits and delete edit the
 * connected field, while the two action keys call into the BrindeActivity instance.
 * setInputConnection must be called before any digit or delete key is tapped.
 */
package com.norderia.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.GridLayout;

import com.norderia.app.views.BrindeActivity;

/**
 * On-screen keypad of BrindeActivity. The digit and delete keys write through the input
 * connection of the field; "OK" stores the milhar brinde and "Sem brinde" leaves without one.
 */
public class MyKeyboard extends GridLayout implements View.OnClickListener {

    private static final String APAGAR = "Apagar", CONFIRMAR = "OK", SEM_BRINDE = "Sem brinde";

    private InputConnection inputConnection;

    public MyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Thirteen keys in three columns give four full rows plus a last row holding only "Sem
        // brinde".
        String[] teclas = {"1", "2", "3", "4", "5", "6", "7", "8", "9", APAGAR, "0", CONFIRMAR, SEM_BRINDE};
        for (String tecla : teclas) {
            Button botao = new Button(context);
            botao.setText(tecla);
            botao.setOnClickListener(this);
            addView(botao);
        }
    }

    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }

    @Override
    public void onClick(View v) {
        // The key is recognised by its label, so the switch and the key list share the constants
        // above.
        String tecla = ((Button) v).getText().toString();
        switch (tecla) {
            case APAGAR:
                // With no selection, one character before the cursor is removed; otherwise
                // committing an empty string replaces the selection.
                if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                    inputConnection.deleteSurroundingText(1, 0);
                } else {
                    inputConnection.commitText("", 1);
                }
                break;
            case CONFIRMAR:
                BrindeActivity.getInstance().setMilharBrinde();
                break;
            case SEM_BRINDE:
                BrindeActivity.getInstance().backAtivity();
                break;
            default:
                inputConnection.commitText(tecla, 1);
                break;
        }
    }
}

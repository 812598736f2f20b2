/*
 * Shows a title-less confirmation dialog with the chosen numbers and the total value. Callers set
 * numeros and valorTotal through the setters before the dialog is first shown, and onCreate
 * formats them once into the two text views. A click on either button goes to onClick, which
 * closes the dialog.
 */
package com.norderia.app.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norderia.app.R;

public class CustomDialog extends Dialog implements
        android.view.View.OnClickListener {

    public String numeros;
    public String valorTotal;

    public TextView numerosEscolhidosTx, valorTotalTx;

    public Activity activity;
    public Dialog d;
    public Button yes, no;

    public CustomDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    /**
     * Call before the first show(). onCreate reads numeros only once, so a later change does not
     * update the displayed text.
     */
    public void setNumeros(String numero) {
        this.numeros = numero;
    }

    public void setValorTotal(String valorTotalPalpite) {
        this.valorTotal = valorTotalPalpite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws when
        // the feature is requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        numerosEscolhidosTx = findViewById(R.id.numerosEscolhidosTx);
        valorTotalTx = findViewById(R.id.valorTotalTx);
        // If numeros was never set, string concatenation shows the literal text null after the
        // label.
        numerosEscolhidosTx.setText("Números: "+numeros);
        valorTotalTx.setText("Valor total: R$"+valorTotal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                actionButton(true);
                break;
            case R.id.btn_no:
                actionButton(false);
                break;
            default:
                break;
        }
        // dismiss runs after every click routed here, including ids the switch does not match, so
        // any such view closes the dialog.
        dismiss();
    }

    /**
     * Unboxes act, so a null argument throws NullPointerException.
     */
    public boolean actionButton(Boolean act) {
        if (act) {
            return true;
        }
        return false;
    }
}

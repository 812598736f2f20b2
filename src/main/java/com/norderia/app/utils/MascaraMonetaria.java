package com.norderia.app.utils;

import android.content.Context;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shows the digits typed in a field as an amount in reais with a comma and two decimals: typing
 * 1250 shows "12,50", and clearing the field shows "0,00".
 */
public class MascaraMonetaria extends Util.FormatoDigitos {

    public MascaraMonetaria(EditText campo, Context context) {
        super(campo);
    }

    @Override
    String formata(String digitos) {
        BigDecimal valor = new BigDecimal(digitos.isEmpty() ? "0" : digitos).movePointLeft(2);
        return valor.setScale(2).toPlainString().replace('.', ',');
    }

    /** The amount as plain decimal text: "12,50" and "R$12,50" give "12.50". */
    public static String formatPriceSave(String price) {
        return price.replace("R$", "").replace(",", ".").trim();
    }

    /** A decimal such as "5000.0" as reais: "R$ 5.000,00". */
    public static String formatTextPrice(String price) {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(Double.parseDouble(price));
    }
}

/*
 * Lists one row per question string, each with two radio buttons choosing the simple or normal
 * start screen. The choice is persisted under "telaInicial" in the "MyPref" preferences and
 * mirrored in the static selectedAnswers list at the row's index. Each getView call builds a new
 * row and restores the saved choice before attaching the listeners.
 */
package com.norderia.app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norderia.app.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
  Context context;

  SharedPreferences pref;
  SharedPreferences.Editor editor;
  String[] questionsList;
  LayoutInflater inflater;
  /**
   * Static, so every instance shares it, and each construction replaces it with one "Not
   * Attempted" entry per question; row i writes "simples" or "normal" at index i.
   */
  public static ArrayList<String> selectedAnswers;


  public CustomAdapter(Context applicationContext, String[] questionsList) {
    this.context = applicationContext;
    this.questionsList = questionsList;

    selectedAnswers = new ArrayList<String>();

    for (int i = 0; i < questionsList.length; i++) {
      selectedAnswers.add("Not Attempted");
    }

    inflater = (LayoutInflater.from(applicationContext));
  }
  @Override
  public int getCount() {
    return questionsList.length;
  }
  @Override
  public Object getItem(int i) {
    return null;
  }
  @Override
  public long getItemId(int i) {
    return 0;
  }
  @Override
  public View getView(final int i, View view, ViewGroup viewGroup) {
    // The recycled view is ignored and a fresh row is inflated on every call, so no old listener
    // or checked state carries over.
    view = inflater.inflate(R.layout.list_items, null);
    TextView question = view.findViewById(R.id.question);
    RadioButton simples = view.findViewById(R.id.simples);
    RadioButton normal = view.findViewById(R.id.normal);

    pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    editor = pref.edit();

    // "1" selects the simple start screen, "0" the normal one
    String valorSalvo = pref.getString("telaInicial", "");

    // The saved choice is restored before the listeners below are attached, so restoring it
    // neither rewrites the preference nor changes selectedAnswers; an unset value leaves both
    // buttons unchecked.
    if(valorSalvo.equals("1")){
      simples.setChecked(true);
    }
    else if(valorSalvo.equals("0")){
      normal.setChecked(true);
    }

    simples.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button being checked writes; the one the group unchecks must not.
        if (isChecked) {
          selectedAnswers.set(i,"simples");
          editor.remove("telaInicial");
          editor.putString("telaInicial", "1");
          editor.apply();
        }
      }
    });

    normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          selectedAnswers.set(i,"normal");
          editor.remove("telaInicial");
          editor.putString("telaInicial", "0");
          editor.apply();
        }
      }
    });

    question.setText(questionsList[i]);
    return view;
  }
}

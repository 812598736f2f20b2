/*
 * Hosts one game module chosen by the Intent that started it. onCreate styles the toolbar with a
 * white custom title and reads the "jogo" and "modulo_id" extras. It then maps modulo_id to a
 * fragment class, which it places in R.id.frameLayout with both extras as arguments; for module
 * "7" it opens ZooActivity instead. The toolbar's home item uses getVisibleFragment to see what is
 * on screen, then either swaps the tagged selection screen for a data screen or closes the
 * activity.
 */
package com.norderia.app.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.norderia.app.R;
import com.norderia.app.fragments.Bolao25Fragment;
import com.norderia.app.fragments.BolaoFragment;
import com.norderia.app.fragments.CampeaoDaHoraDadosFragment;
import com.norderia.app.fragments.CentenaDaSorteFragment;
import com.norderia.app.fragments.DezenaDaSorteFragment;
import com.norderia.app.fragments.SeninhaFragment;

import java.util.List;

public class NordeRiaActivity extends AppCompatActivity {

    /**
     * Both fields are overwritten by whichever fragment case onCreate takes, so they hold only the
     * latest manager and transaction; onOptionsItemSelected uses its own locals instead.
     */
    FragmentManager mFragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_norderia);

        // The custom title TextView lives inside the toolbar layout, so it is looked up through
        // the toolbar rather than the activity.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        // The later getSupportActionBar() call relies on this; without a support action bar set,
        // it would return null and the call on it would throw.
        setSupportActionBar(toolbar);

        // Copies the toolbar's current title into the custom TextView, and the built-in title is
        // hidden below so the text appears only once.
        mTitle.setText(toolbar.getTitle());
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitleTextColor(Color.WHITE);
        mTitle.setTextColor(Color.WHITE);
        // The single-argument setTextSize takes scaled pixels, so 20 follows the user's font-size
        // setting.
        mTitle.setTextSize(20);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; a null jogo is simply passed on to the
        // fragment arguments.
        String jogo = intent.getStringExtra("jogo");
        String moduloId = intent.getStringExtra("modulo_id");

        getSupportFragmentManager().beginTransaction();

        // modulo_id must be present, since switching on a null String throws NullPointerException.
        // There is no default branch, so an id such as "8" or "10" matches nothing and no fragment
        // is added. For example, "3" builds a BolaoFragment whose arguments hold jogo and "3".
        switch (moduloId) {
            // Modules "1" and "2" both use SeninhaFragment; the fragment can tell them apart only
            // through the modulo_id argument.
            case "1":
                Bundle bundle1 = new Bundle();
                bundle1.putString("jogo", jogo);
                bundle1.putString("modulo_id", moduloId);
                Fragment fragment1 = new SeninhaFragment();
                fragment1.setArguments(bundle1);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                // replace removes whatever fragment the container holds and adds this one. It is
                // not put on the back stack, so system Back leaves the activity instead of
                // emptying the frame. commit only schedules the change; it runs later on the main
                // thread.
                fragmentTransaction.replace(R.id.frameLayout, fragment1).commit();
                break;
            case "2":
                Bundle bundle2 = new Bundle();
                bundle2.putString("jogo", jogo);
                bundle2.putString("modulo_id", moduloId);
                Fragment fragment2 = new SeninhaFragment();
                fragment2.setArguments(bundle2);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment2).commit();
                break;
            // Modules 3, 4, 5, 6, 11, 12, 13, 19 and 20 all share BolaoFragment; these cases
            // differ only in the modulo_id they pass.
            case "3":
                Bundle bundle3 = new Bundle();
                bundle3.putString("jogo", jogo);
                bundle3.putString("modulo_id", moduloId);
                Fragment fragment3 = new BolaoFragment();
                fragment3.setArguments(bundle3);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment3).commit();
                break;
            case "4":
                Bundle bundle4 = new Bundle();
                bundle4.putString("jogo", jogo);
                bundle4.putString("modulo_id", moduloId);
                Fragment fragment4 = new BolaoFragment();
                fragment4.setArguments(bundle4);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment4).commit();
                break;
            case "5":
                Bundle bundle5 = new Bundle();
                bundle5.putString("jogo", jogo);
                bundle5.putString("modulo_id", moduloId);
                Fragment fragment5 = new BolaoFragment();
                fragment5.setArguments(bundle5);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment5).commit();
                break;
            case "6":
                Bundle bundle6 = new Bundle();
                bundle6.putString("jogo", jogo);
                bundle6.putString("modulo_id", moduloId);
                Fragment fragment6 = new BolaoFragment();
                fragment6.setArguments(bundle6);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment6).commit();
                break;
            case "7":
                // Module "7" uses a separate activity rather than a fragment, forwarding both
                // extras. This activity is not finished and has no fragment added, so Back from
                // ZooActivity returns here.
                Intent zoo = new Intent(this, ZooActivity.class);
                zoo.putExtra("jogo", jogo);
                zoo.putExtra("modulo_id", moduloId);
                startActivity(zoo);
                break;
            case "9":
                Bundle bundle9 = new Bundle();
                bundle9.putString("jogo", jogo);
                bundle9.putString("modulo_id", moduloId);
                Fragment fragment9 = new CampeaoDaHoraDadosFragment();
                fragment9.setArguments(bundle9);
                // This is the only case that tags its fragment, so getTag() on the visible
                // fragment is non-null only here; for every other module it is null.
                String backStateName = "CampeaoDaHoraDadosFragment";
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment9, backStateName).commit();
                break;
            case "11":
                Bundle bundle11 = new Bundle();
                bundle11.putString("jogo", jogo);
                bundle11.putString("modulo_id", moduloId);
                Fragment fragment11 = new BolaoFragment();
                fragment11.setArguments(bundle11);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment11).commit();
                break;
            case "12":
                Bundle bundle12 = new Bundle();
                bundle12.putString("jogo", jogo);
                bundle12.putString("modulo_id", moduloId);
                Fragment fragment12 = new BolaoFragment();
                fragment12.setArguments(bundle12);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment12).commit();
                break;
            case "13":
                Bundle bundle13 = new Bundle();
                bundle13.putString("jogo", jogo);
                bundle13.putString("modulo_id", moduloId);
                Fragment fragment13 = new BolaoFragment();
                fragment13.setArguments(bundle13);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment13).commit();
                break;
            // Modules 14, 16, 21, 22 and 23 share CentenaDaSorteFragment, while 15 is the only one
            // using DezenaDaSorteFragment.
            case "14":
                Bundle bundle14 = new Bundle();
                bundle14.putString("jogo", jogo);
                bundle14.putString("modulo_id", moduloId);
                Fragment fragment14 = new CentenaDaSorteFragment();
                fragment14.setArguments(bundle14);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment14).commit();
                break;
            case "15":
                Bundle bundle15 = new Bundle();
                bundle15.putString("jogo", jogo);
                bundle15.putString("modulo_id", moduloId);
                Fragment fragment15 = new DezenaDaSorteFragment();
                fragment15.setArguments(bundle15);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment15).commit();
                break;

            case "16":
                Bundle bundle16 = new Bundle();
                bundle16.putString("jogo", jogo);
                bundle16.putString("modulo_id", moduloId);
                Fragment fragment16 = new CentenaDaSorteFragment();
                fragment16.setArguments(bundle16);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment16).commit();
                break;
            case "17":
                Bundle bundle17 = new Bundle();
                bundle17.putString("jogo", jogo);
                bundle17.putString("modulo_id", moduloId);
                // Modules "17" and "18" both use Bolao25Fragment.
                Fragment fragment17 = new Bolao25Fragment();
                fragment17.setArguments(bundle17);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment17).commit();
                break;

            case "18":
                Bundle bundle18 = new Bundle();
                bundle18.putString("jogo", jogo);
                bundle18.putString("modulo_id", moduloId);
                Fragment fragment18 = new Bolao25Fragment();
                fragment18.setArguments(bundle18);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment18).commit();
                break;

            case "19":
                Bundle bundle19 = new Bundle();
                bundle19.putString("jogo", jogo);
                bundle19.putString("modulo_id", moduloId);
                Fragment fragment19 = new BolaoFragment();
                fragment19.setArguments(bundle19);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment19).commit();
                break;

            case "20":
                Bundle bundle20 = new Bundle();
                bundle20.putString("jogo", jogo);
                bundle20.putString("modulo_id", moduloId);
                Fragment fragment20 = new BolaoFragment();
                fragment20.setArguments(bundle20);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment20).commit();
                break;

            case "21":
                Bundle bundle21 = new Bundle();
                bundle21.putString("jogo", jogo);
                bundle21.putString("modulo_id", moduloId);
                Fragment fragment21 = new CentenaDaSorteFragment();
                fragment21.setArguments(bundle21);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment21).commit();
                break;

            case "22":
                Bundle bundle22 = new Bundle();
                bundle22.putString("jogo", jogo);
                bundle22.putString("modulo_id", moduloId);
                Fragment fragment22 = new CentenaDaSorteFragment();
                fragment22.setArguments(bundle22);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment22).commit();
                break;

            case "23":
                Bundle bundle23 = new Bundle();
                bundle23.putString("jogo", jogo);
                bundle23.putString("modulo_id", moduloId);
                Fragment fragment23 = new CentenaDaSorteFragment();
                fragment23.setArguments(bundle23);
                mFragmentManager = getSupportFragmentManager();
                fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment23).commit();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_norderia, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only android.R.id.home is handled here; every other item falls through to the
        // superclass.
        switch (id) {
            case android.R.id.home:
                try {
                    // With no visible fragment, or one with no tag, this throws
                    // NullPointerException. The catch below turns that into finish(), the same as
                    // the else branch.
                    String fragTag = getVisibleFragment().getTag();
                    // Only a visible fragment tagged "CampeaoDaHoraSelecaoFragment" keeps the
                    // activity open on home. Any other tag, including
                    // "CampeaoDaHoraDadosFragment", closes it.
                    if (fragTag.equals("CampeaoDaHoraSelecaoFragment")) {
                        // The new data fragment gets no arguments and no tag. Pressing home again
                        // while it is shown therefore finds a null tag, and the activity finishes.
                        CampeaoDaHoraDadosFragment nextFrag = new CampeaoDaHoraDadosFragment();
                        FragmentManager mFragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                        // addToBackStack(null) records this replace, so system Back undoes it and
                        // restores the selection fragment instead of leaving the activity.
                        fragmentTransaction.replace(R.id.frameLayout, nextFrag).addToBackStack(null).commit();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                }
                // Returning true marks the home click as consumed, so the superclass handler is
                // not also run.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the first fragment in the manager's list that is visible, or null. A fragment counts
     * as visible only when it is added, not hidden, and its view is attached and shown. Right
     * after onCreate commits, before the transaction runs, this can still return null.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // The null guard covers a fragment manager that has no list to return.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}

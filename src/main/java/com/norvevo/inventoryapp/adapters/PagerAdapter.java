/*
 * Supplies the five tabs of a fragment pager and their titles. getItem builds a new fragment for
 * positions 0 to 4 (entries, storage, pre-dispatch, outlets, verification), and getPageTitle pairs
 * each position with a drawable and a text, drawn as an icon in front of the title. The icon and
 * title fields are scratch state that each getPageTitle call overwrites, not per-tab data.
 */
package com.norvevo.inventoryapp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvevo.inventoryapp.R;
import com.norvevo.inventoryapp.fragments.EntriesFragment;
import com.norvevo.inventoryapp.fragments.OutletsFragment;
import com.norvevo.inventoryapp.fragments.PreOutletsFragment;
import com.norvevo.inventoryapp.fragments.StorageFragment;
import com.norvevo.inventoryapp.fragments.VerificationFragment;

public class PagerAdapter extends FragmentStatePagerAdapter
{
    Context context;
    Drawable icon;
    String title;

    public PagerAdapter(FragmentManager fm, Context context)
    {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab's fragment reaches the
        // resumed state; neighbours kept in memory stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position)
    {
        // getCount limits positions to 0 to 4, which the switch covers one case each.
        Fragment fragment = null;

        switch (position)
        {
            case 0:
            {
                fragment = new EntriesFragment();

                break;
            }
            case 1:
            {
                fragment = new StorageFragment();

                break;
            }
            case 2:
            {
                fragment = new PreOutletsFragment();

                break;
            }
            case 3:
            {
                fragment = new OutletsFragment();

                break;
            }
            case 4:
            {
                fragment = new VerificationFragment();

                break;
            }
            default:
            {
                break;
            }
        }

        return fragment;
    }

    @Override
    public int getCount()
    {
        // Must match the cases in getItem and getPageTitle; adding a tab means changing all three.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
            case 0:
            {
                this.icon = ContextCompat.getDrawable(this.context, R.drawable.ic_entry);
                this.title = "Entradas y Recepciones de Productos";

                break;
            }
            case 1:
            {
                this.icon = ContextCompat.getDrawable(this.context, R.drawable.ic_storage);
                this.title = "Almacenaje de Productos";

                break;
            }
            case 2:
            {
                this.icon = ContextCompat.getDrawable(this.context, R.drawable.ic_preoutlet);
                this.title = "Pre-Despacho de Productos";

                break;
            }
            case 3:
            {
                this.icon = ContextCompat.getDrawable(this.context, R.drawable.ic_outlet);
                this.title = "Salidas y Transferencias de Productos";

                break;
            }
            case 4:
            {
                this.icon = ContextCompat.getDrawable(this.context, R.drawable.ic_verification);
                this.title = "Verificacion de Estados";

                break;
            }
            default:
            {
                break;
            }
        }
        
        // Three leading spaces leave room for the icon: the span replaces the first character
        // (range 0 to 1) and the other two spaces separate it from the text.
        SpannableStringBuilder sb = new SpannableStringBuilder("   " + this.title);

        try
        {
            // The bounds start at 5,5 and end at the intrinsic size, so a 48 by 48 drawable is
            // drawn 43 by 43 pixels, offset from the corner. Any exception in these steps is
            // swallowed and the title is returned as plain text.
            this.icon.setBounds(5, 5, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());

            ImageSpan span = new ImageSpan(this.icon, ImageSpan.ALIGN_BASELINE);

            sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e)
        {
        }

        return sb;
    }
}

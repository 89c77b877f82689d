/*
 * Supplies the message center's two pages: position 0 is a new conversation list and position 1 a
 * new contact list. Each page is titled from a string resource read through the given context.
 */
package com.britevik.suppliers.business.home.message;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.message.contactlist.ContactListFragment;
import com.britevik.suppliers.business.home.message.messagelist.TmConversationFragment;

public class MessageCenterPageAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve page titles; bindViews passes in the host activity.
     */
    private Context context;

    public MessageCenterPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int pos) {
        if (pos == 0) {
            return new TmConversationFragment();
        } else if (pos == 1) {
            return new ContactListFragment();
        }
        // Not reached while getCount returns 2, since the pager only asks for positions below the
        // count.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.ie0);
        } else if (position == 1) {
            return context.getString(R.string.he0);
        }
        return super.getPageTitle(position);
    }
}
